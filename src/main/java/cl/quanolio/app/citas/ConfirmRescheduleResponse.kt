/*
 * Asks the API to move an appointment, keyed by uuidOrId, to the block whose id is wrapped in a
 * ReagendarRequest.
 */
package cl.quanolio.app.citas

import cl.quanolio.app.network.model.CitaResponse
import cl.quanolio.app.network.model.ReagendarRequest
import retrofit2.Response

internal suspend fun CitasViewModel.confirmRescheduleResponse(
        citaToReschedule: CitaResponse,
        newBlockId: Int,
): Response<Void> =
        api.reagendarCita(
                citaToReschedule.uuidOrId,
                ReagendarRequest(newBlockId),
        )
