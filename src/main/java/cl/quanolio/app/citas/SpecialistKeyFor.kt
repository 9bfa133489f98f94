/*
 * Finds the specialist key for an appointment by matching its medicoId.
 */
package cl.quanolio.app.citas

import cl.quanolio.app.network.model.CitaResponse

suspend fun CitasViewModel.specialistKeyFor(cita: CitaResponse): String? {
    val specialists = api.getSpecialists().results
    // A clinicaMedicoId match wins over an id match; no match gives null.
    return (specialists.firstOrNull { it.clinicaMedicoId == cita.medicoId }
            ?: specialists.firstOrNull { it.id == cita.medicoId })?.slugOrId
}
