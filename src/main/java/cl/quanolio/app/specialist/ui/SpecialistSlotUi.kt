/*
 * Places a titled slot by day index and start minute; the type defaults to "Consulta".
 */
package cl.quanolio.app.specialist.ui

data class SpecialistSlotUi(
    val id: String,
    val dayIndex: Int,
    val startMinute: Int,
    val title: String,
    val type: String = "Consulta",
)
