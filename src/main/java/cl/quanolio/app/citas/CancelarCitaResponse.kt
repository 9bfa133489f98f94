/*
 * Cancels an appointment through the API using the appointment's uuidOrId.
 */
package cl.quanolio.app.citas

import cl.quanolio.app.network.model.CitaResponse
import retrofit2.Response

suspend fun CitasViewModel.cancelarCitaResponse(cita: CitaResponse): Response<Void> =
        api.cancelarCita(cita.uuidOrId)
