/*
 * Backs the appointments screen: it loads the user's citas, cancels them, resumes their payment
 * and reschedules them to a new slot. All screen state lives in one MutableStateFlow of
 * CitasUiState, and citas and isLoading are read-only projections of it. Construction starts a
 * first load and a long-lived event-stream loop that reloads the list or the open reschedule's
 * slots when the server reports a change. Each user action sets its own busy field, runs the
 * network call on Dispatchers.IO, then clears that field and sets userMessage with
 * userMessageIsError. Reminders are rescheduled after every successful load and removed after a
 * successful cancellation.
 */
package cl.quanolio.app.citas

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cl.quanolio.app.network.GudiApi
import cl.quanolio.app.network.cancelarCita
import cl.quanolio.app.network.model.CitaResponse
import cl.quanolio.app.reminders.AppointmentReminderScheduler

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

import org.json.JSONObject

import retrofit2.HttpException

@HiltViewModel
class CitasViewModel @Inject constructor(
    internal val api: GudiApi,
    private val reminderScheduler: AppointmentReminderScheduler
) : ViewModel() {

    /**
     * Lets a caller build the view model with only the API; reminder calls then go to the
     * scheduler returned by AppointmentReminderScheduler.createNoOp().
     */
    constructor(api: GudiApi) : this(api, AppointmentReminderScheduler.createNoOp())

    /**
     * Only this class writes the state, always through update, so each change is an atomic copy of
     * the whole CitasUiState.
     */
    private val _uiState = MutableStateFlow(CitasUiState())
    val uiState: StateFlow<CitasUiState> = _uiState
    /**
     * Eagerly starts collecting at once in viewModelScope, so the value is current even before the
     * UI subscribes; isLoading starts as true until the first mapped state arrives.
     */
    val citas = _uiState
        .map { it.citas }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val isLoading = _uiState
        .map { it.isLoading }
        .stateIn(viewModelScope, SharingStarted.Eagerly, true)

    /**
     * Both calls only launch coroutines, so the first load and the stream connection run at the
     * same time.
     */
    init {
        loadCitas()
        observeAppointmentEvents()
    }

    /**
     * Reads a server-sent-events body line by line: an "event:" line records the type, and a blank
     * line dispatches it. Data lines are ignored, so an event only triggers a refetch. The outer
     * loop reconnects until the scope is cancelled.
     */
    private fun observeAppointmentEvents() {
        viewModelScope.launch(Dispatchers.IO) {
            // Backoff after consecutive failures is 1000, 2000, 4000, 8000 and then 15000 ms,
            // because 16000 is capped to 15000.
            var retryDelay = 1_000L
            while (isActive) {
                try {
                    // The specialist id is resolved once per connection, from the reschedule open
                    // at connect time. It is null when none is open, and a later startReschedule
                    // does not reconnect. use closes the body when reading stops.
                    api.getAppointmentEventStream(selectedSpecialistId()).use { body ->
                        val reader = body.charStream().buffered()
                        var eventType = ""
                        while (isActive) {
                            // A null line means the server ended the stream. The inner loop exits,
                            // and the code below waits one second before reconnecting.
                            val line = reader.readLine() ?: break
                            when {
                                // A blank line ends one event. Unknown types do nothing, and the
                                // reset means the next event needs its own "event:" line.
                                line.isBlank() -> {
                                    when (eventType) {
                                        "appointment_updated" -> loadCitas()
                                        "availability_updated" -> refreshSelectedAvailability()
                                    }
                                    eventType = ""
                                }
                                // "event: appointment_updated" becomes "appointment_updated" after
                                // the prefix is removed and the rest is trimmed.
                                line.startsWith("event:") -> eventType = line.removePrefix("event:").trim()
                            }
                        }
                    }
                    // A stream that closed normally resets the backoff, so only consecutive
                    // failures grow the delay.
                    retryDelay = 1_000L
                    delay(1_000L)
                } catch (e: Exception) {
                    // The catch also receives the cancellation exception when the view model is
                    // cleared; this check ends the loop instead of retrying.
                    if (!isActive) return@launch
                    // Reloading after a failure picks up changes whose events were missed while
                    // disconnected.
                    loadCitas()
                    delay(retryDelay)
                    retryDelay = (retryDelay * 2).coerceAtMost(15_000L)
                }
            }
        }
    }

    /**
     * Matches the open reschedule's medicoId first against clinicaMedicoId, then against the
     * specialist id. Returns null if nothing matches, if no reschedule is open, or if the request
     * throws.
     */
    private suspend fun selectedSpecialistId(): Int? {
        val cita = _uiState.value.reschedulingCita ?: return null
        return runCatching {
            withContext(Dispatchers.IO) {
                val primary = api.getSpecialists().results
                primary.firstOrNull { it.clinicaMedicoId == cita.medicoId }?.id
                    ?: primary.firstOrNull { it.id == cita.medicoId }?.id
            }
        }.getOrNull()
    }

    /**
     * The cita is captured when the event arrives. Slots are written only if the same cita id is
     * still being rescheduled, so a dismissed or switched reschedule is not overwritten.
     * runCatching silently drops any failure.
     */
    private fun refreshSelectedAvailability() {
        val cita = _uiState.value.reschedulingCita ?: return
        viewModelScope.launch {
            runCatching {
                // The specialist's key; when no specialist matches, nothing is refreshed.
                val specialistKey = withContext(Dispatchers.IO) { specialistKeyFor(cita) } ?: return@launch
                val fresh = withContext(Dispatchers.IO) { refreshSelectedSlots(specialistKey, cita) }
                _uiState.update { state ->
                    if (state.reschedulingCita?.id == cita.id) state.copy(availableSlots = fresh) else state
                }
            }
        }
    }

    /**
     * Each call launches its own coroutine, so overlapping loads can finish out of order and the
     * last to finish wins. On failure the previous citas stay shown.
     */
    fun loadCitas() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            try {
                val response = withContext(Dispatchers.IO) { api.getCitas() }
                _uiState.update { it.copy(citas = response, isLoading = false) }
                // This runs after the list is stored, so if the scheduler throws, the new list
                // stays but the connection error message is still shown.
                reminderScheduler.scheduleRemindersForAppointments(response)
            } catch (e: Exception) {
                _uiState.update { it.copy(
                    isLoading = false,
                    userMessage = "No pudimos actualizar tus citas. Verifica tu conexión.",
                    userMessageIsError = true
                ) }
            }
        }
    }

    /**
     * cancelingCitaId marks the cita being cancelled, and every outcome below resets it to null.
     */
    fun cancelarCita(cita: CitaResponse) {
        viewModelScope.launch {
            _uiState.update { it.copy(cancelingCitaId = cita.id) }
            try {
                val response = withContext(Dispatchers.IO) {
                    // Keyed by uuidOrId: a non-blank uuid, otherwise the numeric id.
                    cancelarCitaResponse(cita)
                }
                if (response.isSuccessful) {
                    reminderScheduler.cancelRemindersForAppointment(cita.uuidOrId)
                    // Reminders may be stored under the uuid or the numeric id, so both are
                    // cleared when they differ. For example, uuid "a1" with id 7 clears "a1" and
                    // "7". A null or blank uuid skips the second call.
                    if (!cita.uuid.isNullOrBlank() && cita.uuid != cita.id.toString()) {
                        reminderScheduler.cancelRemindersForAppointment(cita.id.toString())
                    }
                    _uiState.update { it.copy(
                        cancelingCitaId = null,
                        userMessage = "Cita cancelada exitosamente. El horario ha sido liberado.",
                        userMessageIsError = false
                    ) }
                    loadCitas() // Refresh list
                } else {
                    // 400 is read as the 24-hour cancellation rule; every other non-success status
                    // gets the generic message.
                    val msg = if (response.code() == 400) {
                        "Solo puedes cancelar tu cita con al menos 24 horas de anticipación."
                    } else {
                        "No fue posible cancelar la cita. Por favor intenta más tarde."
                    }
                    _uiState.update { it.copy(
                        cancelingCitaId = null,
                        userMessage = msg,
                        userMessageIsError = true
                    ) }
                }
            } catch (e: Exception) {
                _uiState.update { it.copy(
                    cancelingCitaId = null,
                    userMessage = "Error de conexión al cancelar la cita.",
                    userMessageIsError = true
                ) }
            }
        }
    }

    /**
     * A cita already in the loaded list goes through the overload above, so its uuid key is used.
     * Otherwise the cancel is sent by numeric id, and only the id's reminders are cleared.
     */
    fun cancelarCita(id: Int) {
        val citaLocal = _uiState.value.citas.firstOrNull { it.id == id }
        if (citaLocal != null) { cancelarCita(citaLocal); return }
        viewModelScope.launch {
            _uiState.update { it.copy(cancelingCitaId = id) }
            try {
                val response = withContext(Dispatchers.IO) { api.cancelarCita(id) }
                if (response.isSuccessful) {
                    reminderScheduler.cancelRemindersForAppointment(id.toString())
                    _uiState.update { it.copy(
                        cancelingCitaId = null,
                        userMessage = "Cita cancelada exitosamente. El horario ha sido liberado.",
                        userMessageIsError = false
                    ) }
                    loadCitas() // Refresh list
                } else {
                    val msg = if (response.code() == 400) {
                        "Solo puedes cancelar tu cita con al menos 24 horas de anticipación."
                    } else {
                        "No fue posible cancelar la cita. Por favor intenta más tarde."
                    }
                    _uiState.update { it.copy(
                        cancelingCitaId = null,
                        userMessage = msg,
                        userMessageIsError = true
                    ) }
                }
            } catch (e: Exception) {
                _uiState.update { it.copy(
                    cancelingCitaId = null,
                    userMessage = "Error de conexión al cancelar la cita.",
                    userMessageIsError = true
                ) }
            }
        }
    }

    /**
     * A second call is ignored while resumingPaymentCitaId is set. Any previous checkoutUrl is
     * cleared first, so the UI sees only the new link.
     */
    fun resumePayment(cita: CitaResponse) {
        if (_uiState.value.resumingPaymentCitaId != null) return
        viewModelScope.launch {
            _uiState.update { it.copy(resumingPaymentCitaId = cita.id, checkoutUrl = null) }
            try {
                val response = withContext(Dispatchers.IO) {
                    resumePaymentResponse(cita)
                }
                // The link is chosen in order: initPoint, then the response's preferenceId, then
                // the cita's stored preferenciaId, skipping blank values. For example, initPoint
                // "" with preferenceId "p9" gives the redirect URL ending in pref_id=p9.
                val checkoutUrl = response.initPoint?.takeIf { it.isNotBlank() }
                    ?: response.preferenceId?.takeIf { it.isNotBlank() }?.let { "https://www.mercadopago.cl/checkout/v1/redirect?pref_id=$it" }
                    ?: cita.preferenciaId?.takeIf { it.isNotBlank() }?.let { "https://www.mercadopago.cl/checkout/v1/redirect?pref_id=$it" }
                if (checkoutUrl.isNullOrBlank()) {
                    _uiState.update { it.copy(
                        resumingPaymentCitaId = null,
                        userMessage = "No fue posible obtener el enlace de pago. Intenta nuevamente.",
                        userMessageIsError = true
                    ) }
                } else {
                    _uiState.update { it.copy(resumingPaymentCitaId = null, checkoutUrl = checkoutUrl) }
                }
            } catch (e: Exception) {
                // Any failure still opens checkout, with no error message, when the cita has a
                // stored preference id.
                val fallback = cita.preferenciaId?.takeIf { it.isNotBlank() }
                    ?.let { "https://www.mercadopago.cl/checkout/v1/redirect?pref_id=$it" }
                if (fallback != null) {
                    _uiState.update { it.copy(resumingPaymentCitaId = null, checkoutUrl = fallback) }
                } else {
                    // The backend's "error" field is shown when present. A missing body parses ""
                    // and throws, and a missing key gives "", so both cases fall back to the
                    // default text.
                    val backendMsg = if (e is HttpException) {
                        try {
                            JSONObject(e.response()?.errorBody()?.string() ?: "").optString("error")
                        } catch (parseError: Exception) { "" }
                    } else ""
                    _uiState.update { it.copy(
                        resumingPaymentCitaId = null,
                        userMessage = backendMsg.ifBlank { "No fue posible retomar el pago de esta reserva." },
                        userMessageIsError = true
                    ) }
                }
            }
        }
    }

    /**
     * Clears the link once it has been handled, so it is not opened again.
     */
    fun clearResumePaymentUrl() {
        _uiState.update { it.copy(checkoutUrl = null) }
    }

    /**
     * Without medicoId no specialist can be looked up, so the reschedule never opens. Otherwise
     * reschedulingCita is set and old slots are emptied before loading; isRescheduling means slots
     * are loading.
     */
    fun startReschedule(cita: CitaResponse) {
        val medicoId = cita.medicoId
        if (medicoId == null) {
            _uiState.update { it.copy(
                userMessage = "No pudimos identificar al especialista de esta cita.",
                userMessageIsError = true
            ) }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(reschedulingCita = cita, availableSlots = emptyList(), isRescheduling = true) }
            try {
                // Pide las disponibilidades de ESTE especialista.
                val specialistKey = withContext(Dispatchers.IO) { specialistKeyFor(cita) }
                // reschedulingCita stays set with an empty slot list, so the dialog remains open
                // until dismissReschedule.
                if (specialistKey == null) {
                    _uiState.update { it.copy(
                        isRescheduling = false,
                        userMessage = "La agenda de este especialista no está disponible por ahora.",
                        userMessageIsError = true
                    ) }
                    return@launch
                }
                // With no current block, every free slot stays eligible. Otherwise the cita's own
                // block is excluded.
                val eligible = withContext(Dispatchers.IO) { refreshSelectedSlots(specialistKey, cita) }
                _uiState.update { it.copy(availableSlots = eligible, isRescheduling = false) }
            } catch (e: Exception) {
                _uiState.update { it.copy(
                    isRescheduling = false,
                    userMessage = "No pudimos cargar los horarios disponibles.",
                    userMessageIsError = true
                ) }
            }
        }
    }

    /**
     * A refreshSelectedAvailability still in flight then finds no matching cita and discards its
     * result.
     */
    fun dismissReschedule() {
        _uiState.update { it.copy(reschedulingCita = null, availableSlots = emptyList(), isRescheduling = false) }
    }

    /**
     * Uses the cita open at call time and does nothing if none is open. Success closes the
     * reschedule and reloads the list. A refusal keeps it open so another slot can be picked.
     */
    fun confirmReschedule(nuevoBloqueId: Int) {
        val cita = _uiState.value.reschedulingCita ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isConfirmingReschedule = true) }
            try {
                val response = withContext(Dispatchers.IO) { confirmRescheduleResponse(cita, nuevoBloqueId) }
                if (response.isSuccessful) {
                    _uiState.update { it.copy(
                        isConfirmingReschedule = false,
                        reschedulingCita = null,
                        availableSlots = emptyList(),
                        userMessage = "¡Cita reagendada exitosamente!",
                        userMessageIsError = false
                    ) }
                    loadCitas()
                } else {
                    // Same parsing as in resumePayment: the backend's "error" text, or "" if the
                    // body is missing or not JSON.
                    val backendMsg = try {
                        JSONObject(response.errorBody()?.string() ?: "").optString("error")
                    } catch (parseError: Exception) { "" }
                    _uiState.update { it.copy(
                        isConfirmingReschedule = false,
                        userMessage = backendMsg.ifBlank { "No fue posible reagendar la cita en este horario." },
                        userMessageIsError = true
                    ) }
                }
            } catch (e: Exception) {
                _uiState.update { it.copy(
                    isConfirmingReschedule = false,
                    userMessage = "Error de conexión al reagendar la cita.",
                    userMessageIsError = true
                ) }
            }
        }
    }

    /**
     * userMessageIsError is left as is; each new message sets it again.
     */
    fun clearUserMessage() {
        _uiState.update { it.copy(userMessage = null) }
    }
}
