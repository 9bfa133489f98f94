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
    val cancelingCitaId: Int? = null,
    /** ID of the cita whose payment is being resumed. */
    val resumingPaymentCitaId: Int? = null,
    /** Non-null when a payment redirect URL is pending launch. */
    val checkoutUrl: String? = null,
    /** The cita being rescheduled. */
    val reschedulingCita: CitaResponse? = null,
    /** Available slots loaded for the current reschedule target. */
    val availableSlots: List<AvailableSlotResponse> = emptyList(),
    /** True while the reschedule target's slots load. */
    val isRescheduling: Boolean = false,
    val isConfirmingReschedule: Boolean = false,
    /** Message to show to the user. */
    val userMessage: String? = null,
    /** True when userMessage reports a failure. */
    val userMessageIsError: Boolean = false,
)
