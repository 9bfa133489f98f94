package cl.quanolio.app.citas

import cl.quanolio.app.network.model.AvailableSlotResponse
import cl.quanolio.app.network.model.CitaResponse

// ---------------------------------------------------------------------------
// UI state
// ---------------------------------------------------------------------------

data class CitasUiState(
    val citas: List<CitaResponse> = emptyList(),
    val isLoading: Boolean = true,
    /** ID of the cita currently being cancelled. */
    val cancellingCitaId: Int? = null,
    /** ID of the cita whose payment is being resumed. */
    val resumingPaymentCitaId: Int? = null,
    /** Non-null when a payment redirect URL is pending launch. */
    val resumePaymentUrl: String? = null,
    /** The cita being rescheduled. */
    val reschedulingCita: CitaResponse? = null,
    /** Available slots loaded for the current reschedule target. */
    val rescheduleSlots: List<AvailableSlotResponse> = emptyList(),
    val isLoadingSlots: Boolean = false,
    val isRescheduling: Boolean = false,
    /** Message to show to the user. */
    val userMessage: String? = null,
    /** True when the last load call failed. */
    val isError: Boolean = false,
)
