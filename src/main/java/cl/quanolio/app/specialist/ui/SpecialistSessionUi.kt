/*
 * Describes one session by device and last-seen text; the current flag defaults to false.
 */
package cl.quanolio.app.specialist.ui

data class SpecialistSessionUi(
    val id: String,
    val device: String,
    val lastSeen: String,
    val current: Boolean = false,
)
