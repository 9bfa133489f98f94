/*
 * Immutable value that groups an availability flag and a live flag with the text label to show.
 */
package cl.quanolio.app.citas.ui

data class SessionEntryStatus(
    val isAvailable: Boolean,
    val isLive: Boolean,
    val label: String
)
