/*
 * Asks the API to resume payment for an appointment and returns its payment preference.
 */
package cl.quanolio.app.citas

import cl.quanolio.app.network.model.CitaResponse
import cl.quanolio.app.network.model.PaymentPreferenceResponse

internal suspend fun CitasViewModel.resumePaymentResponse(
        cita: CitaResponse
): PaymentPreferenceResponse = api.retomarPagoCita(cita.uuidOrId)
