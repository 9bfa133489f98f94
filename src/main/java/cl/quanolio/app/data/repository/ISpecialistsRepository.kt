/*
 * Declares the specialist operations: listing specialists, fetching available slots over a day
 * window, and creating a payment preference for a chosen slot, with that outcome reported as a
 * Result.
 */
package cl.quanolio.app.data.repository

import cl.quanolio.app.network.model.AvailableSlotResponse
import cl.quanolio.app.network.model.PaymentPreferenceResponse
import cl.quanolio.app.network.model.SpecialistResponse

interface ISpecialistsRepository {
    suspend fun getSpecialists(): List<SpecialistResponse>
    suspend fun getAvailableSlots(specialistId: String, days: Int = 60): List<AvailableSlotResponse>
    suspend fun createAppointmentPreference(bloqueId: Int): Result<PaymentPreferenceResponse>

    /**
     * The Int overload forwards to the String version with a fixed 60-day window, so specialist 7
     * becomes getAvailableSlots("7", 60).
     */
    suspend fun getAvailableSlots(specialistId: Int): List<AvailableSlotResponse> {
        return getAvailableSlots(specialistId.toString(), 60)
    }
}
