/*
 * Fetches a specialist's available slots, minus the appointment's current one.
 */
package cl.quanolio.app.citas

import cl.quanolio.app.network.model.AvailableSlotResponse
import cl.quanolio.app.network.model.CitaResponse

suspend fun CitasViewModel.refreshSelectedSlots(
        specialistKey: String,
        cita: CitaResponse,
): List<AvailableSlotResponse> =
        api.getAvailableSlots(specialistKey, 60).filter { slot ->
                cita.bloque == null || slot.id != cita.bloque.id
        }
