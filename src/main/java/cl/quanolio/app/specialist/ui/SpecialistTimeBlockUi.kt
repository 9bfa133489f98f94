/*
 * Covers a span on one day index from start to end minute, labelled "Bloqueado" by default.
 */
package cl.quanolio.app.specialist.ui

data class SpecialistTimeBlockUi(
    val dayIndex: Int,
    val startMinute: Int,
    val endMinute: Int,
    val label: String = "Bloqueado",
)
