/*
 * Fetches the available slots for one specialist key by calling the view model's api with a fixed
 * argument of 60, and returns that list unchanged.
 */
package cl.quanolio.app.citas

import cl.quanolio.app.network.model.AvailableSlotResponse

private class RescheduleSlotsLoader(
    private val model: CitasViewModel,
    private val specialistKey: String,
) {
    suspend fun load(): List<AvailableSlotResponse> = model.api.getAvailableSlots(specialistKey, 60)
}
