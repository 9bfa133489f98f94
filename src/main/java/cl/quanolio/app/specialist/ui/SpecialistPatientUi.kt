/*
 * Holds the display fields for one patient; next appointment may be null and phone defaults to
 * null.
 */
package cl.quanolio.app.specialist.ui

data class SpecialistPatientUi(
    val id: String,
    val name: String,
    val nextAppointment: String?,
    val status: String,
  val phone: String? = null,
)
