/*
 * Fetches the appointment list from the API with no transformation.
 */
package cl.quanolio.app.citas

import cl.quanolio.app.network.model.CitaResponse

suspend fun CitasViewModel.loadCitasResponse(): List<CitaResponse> = api.getCitas()
