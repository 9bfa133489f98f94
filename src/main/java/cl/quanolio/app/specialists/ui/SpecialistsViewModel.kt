/*
 * Holds screen state for listing specialists, loading a specialist's open slots and booking a paid
 * appointment. Each value is exposed as a read-only StateFlow backed by a private
 * MutableStateFlow. Construction starts the specialist load; the UI then calls loadAvailableSlots
 * for a chosen specialist and bookAppointment for a slot id, which on success fills the payment
 * preference id and URL. Failures become user-facing messages, and a profile-completion flag is
 * raised when the failure points to a missing RUT or emergency contact. The clear methods reset
 * booking state after the UI has acted on it.
 */
package cl.quanolio.app.specialists.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.quanolio.app.data.repository.ISpecialistsRepository
import cl.quanolio.app.network.model.AvailableSlotResponse
import cl.quanolio.app.network.model.PaymentPreferenceResponse
import cl.quanolio.app.network.model.SpecialistResponse
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

class SpecialistsViewModel @Inject constructor(
    private val repository: ISpecialistsRepository,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    // -- Specialists list --
    private val _specialists = MutableStateFlow<List<SpecialistResponse>>(emptyList())
    val specialists: StateFlow<List<SpecialistResponse>> = _specialists.asStateFlow()

    /**
     * Starts true because init launches the load at once, so the first frame shows loading instead
     * of an empty list.
     */
    private val _isLoadingSpecialists = MutableStateFlow(true)
    val isLoadingSpecialists: StateFlow<Boolean> = _isLoadingSpecialists.asStateFlow()

    private val _specialistsError = MutableStateFlow<String?>(null)
    val specialistsError: StateFlow<String?> = _specialistsError.asStateFlow()

    // -- Available slots --
    private val _availableSlots = MutableStateFlow<List<AvailableSlotResponse>>(emptyList())
    val availableSlots: StateFlow<List<AvailableSlotResponse>> = _availableSlots.asStateFlow()

    private val _isLoadingSlots = MutableStateFlow(false)
    val isLoadingSlots: StateFlow<Boolean> = _isLoadingSlots.asStateFlow()

    // -- Booking / payment --
    private val _paymentUrl = MutableStateFlow<String?>(null)
    val paymentUrl: StateFlow<String?> = _paymentUrl.asStateFlow()

    private val _paymentPreferenceId = MutableStateFlow<String?>(null)
    val paymentPreferenceId: StateFlow<String?> = _paymentPreferenceId.asStateFlow()

    /**
     * Runs after the fields above are initialized but before the ones below; loadSpecialists only
     * touches specialist-list fields declared above it.
     */
    init {
        loadSpecialists()
    }

    private val _bookingError = MutableStateFlow<String?>(null)
    val bookingError: StateFlow<String?> = _bookingError.asStateFlow()

    private val _requiresProfileCompletion = MutableStateFlow(false)
    val requiresProfileCompletion: StateFlow<Boolean> = _requiresProfileCompletion.asStateFlow()

    private val _isBooking = MutableStateFlow(false)
    val isBooking: StateFlow<Boolean> = _isBooking.asStateFlow()

    /**
     * Backed by SavedStateHandle so it survives process recreation; assigning null removes the
     * key, and the getter returns null while the key is absent.
     */
    var selectedSpecialistId: Int?
        get() = savedStateHandle.get<Int>("selected_specialist_id")
        set(value) {
            if (value != null) savedStateHandle["selected_specialist_id"] = value
            else savedStateHandle.remove<Int>("selected_specialist_id")
        }

    /**
     * Can be called again to retry; it clears the old error first, and a failure leaves the
     * previous list in place.
     */
    fun loadSpecialists() {
        viewModelScope.launch {
            _isLoadingSpecialists.value = true
            _specialistsError.value = null
            try {
                _specialists.value = repository.getSpecialists()
            } catch (e: Exception) {
                _specialistsError.value = "No pudimos cargar la lista de especialistas."
            } finally {
                _isLoadingSpecialists.value = false
            }
        }
    }

    /** Counts slot requests; only the latest one may set the slots and end the loading. */
    private var slotsRequest = 0

    /** Loads available slots for a specialist. */
    fun loadAvailableSlots(specialistKey: String) {
        // Incremented on the caller's thread before launching, so any later call invalidates
        // earlier requests still in flight. For example, calls for A then B take numbers 1 and 2;
        // if A returns last, its slots are dropped because 1 != 2.
        val request = ++slotsRequest
        viewModelScope.launch {
            _isLoadingSlots.value = true
            try {
                val slots = repository.getAvailableSlots(specialistKey, 60)
                if (request == slotsRequest) _availableSlots.value = slots
            } catch (e: Exception) {
                // A failure empties the list rather than leaving slots from a previous specialist
                // on screen.
                if (request == slotsRequest) _availableSlots.value = emptyList()
            } finally {
                // Only the latest request ends loading, so an older one finishing first cannot
                // hide the spinner while a newer one runs.
                if (request == slotsRequest) _isLoadingSlots.value = false
            }
        }
    }

    /** Convenience overload — converts Int to String key before calling the main method. */
    fun loadAvailableSlots(specialistId: Int) {
        loadAvailableSlots(specialistId.toString())
    }

    /** Creates a payment preference for the given block and stores the payment URL. */
    fun bookAppointment(bloqueId: Int) {
        // Ignores calls while a booking is already marked in progress.
        if (_isBooking.value) return

        viewModelScope.launch {
            _isBooking.value = true
            _bookingError.value = null
            _requiresProfileCompletion.value = false
            try {
                // Failures returned inside the Result go to onFailure; exceptions thrown outside
                // the Result reach the catch below.
                repository.createAppointmentPreference(bloqueId)
                    .onSuccess { response: PaymentPreferenceResponse ->
                        _paymentPreferenceId.value = response.preferenceId
                        _paymentUrl.value = response.initPoint
                    }
                    .onFailure { error ->
                        val raw = error.message.orEmpty()
                        // Strips the status tag so it is not shown to the user; for "[428] Falta
                        // RUT" this gives "Falta RUT", which also sets missingProfile.
                        val normalized = raw.removePrefix("[428] ").trim()
                        // Treated as a missing profile when the message is tagged 428, mentions
                        // RUT or an emergency contact, or the error is an HTTP 428 response.
                        val missingProfile = raw.startsWith("[428]") ||
                            normalized.contains("contacto de emergencia", ignoreCase = true) ||
                            normalized.contains("RUT", ignoreCase = true) ||
                            error is HttpException && error.code() == 428

                        if (missingProfile) {
                            _requiresProfileCompletion.value = true
                            // A blank server message falls back to a default text.
                            _bookingError.value =
                                normalized.ifBlank { "Debes completar tu RUT y contacto de emergencia antes de reservar una cita." }
                        } else {
                            _bookingError.value = normalized.ifBlank { "No fue posible generar la reserva. Intenta nuevamente." }
                        }
                    }
            } catch (e: Exception) {
                _bookingError.value = "Error al conectar con el servidor."
            } finally {
                // Always released, so another booking can start after success or failure.
                _isBooking.value = false
            }
        }
    }

    /**
     * Also clears the preference id and flags, so the UI does not reopen a payment it has already
     * handled.
     */
    fun clearPaymentUrl() {
        _paymentUrl.value = null
        _paymentPreferenceId.value = null
        _bookingError.value = null
        _requiresProfileCompletion.value = false
    }

    /**
     * Leaves the payment URL and preference id untouched.
     */
    fun clearBookingError() {
        _bookingError.value = null
        _requiresProfileCompletion.value = false
    }
}
