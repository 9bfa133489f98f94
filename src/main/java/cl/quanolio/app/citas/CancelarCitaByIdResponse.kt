/*
 * Cancels an appointment by its numeric id, sent to the API as a string.
 */
package cl.quanolio.app.citas

import retrofit2.Response

internal suspend fun CitasViewModel.cancelarCitaByIdResponse(id: Int): Response<Void> =
        api.cancelarCita(id.toString())
