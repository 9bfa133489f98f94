/*
 * Runs a chat screen through a single ChatUiState flow that every action changes with update and
 * copy. On creation it reads the session user id and then collects that user's stored history from
 * ChatDao, while clinical consent and pricing load in their own coroutines. Sending needs accepted
 * consent: each user message and reply is saved per user, and the conversation id from replies is
 * carried into later requests and into referral confirmation. Repository failures become user text
 * through sanitizeErrorMessage, and checkout is only requested once the premium status has loaded.
 */
package cl.quanolio.app.chat.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cl.quanolio.app.auth.SessionRepository
import cl.quanolio.app.data.local.ChatDao
import cl.quanolio.app.data.local.ChatMessageEntity
import cl.quanolio.app.data.repository.ChatLimitException
import cl.quanolio.app.data.repository.ClinicalConsentRequiredException
import cl.quanolio.app.data.repository.EmergencyContactRequiredException
import cl.quanolio.app.data.repository.IChatRepository
import cl.quanolio.app.network.model.ChatMessage
import cl.quanolio.app.network.model.ChatRecommendedSpecialist
import cl.quanolio.app.network.model.ChatRequest

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@HiltViewModel
class ChatViewModel @Inject constructor(
    private val repository: IChatRepository,
    private val chatDao: ChatDao,
    private val sessionRepository: SessionRepository,
) : ViewModel() {

    /**
     * update applies each change atomically to the current value, so coroutines finishing in any
     * order keep each other's fields.
     */
    private val _uiState = MutableStateFlow(ChatUiState())
    val uiState: StateFlow<ChatUiState> = _uiState.asStateFlow()

    /**
     * Stays empty until the init coroutine reads the session; while blank, nothing is saved and no
     * history is collected.
     */
    private var sessionUserId: String = ""
    val userId: String get() = sessionUserId
    /**
     * Null until a reply carries an id; sent with every request, reset by clearChat, and
     * confirmReferral does nothing while it is null.
     */
    private var conversationId: Int? = null
    /** Whether loadMessages' collector shows the stored history (it needs a session user). */
    private var collectingMessages = false

    /**
     * Reading the session and starting loadMessages run in order in one coroutine so the collector
     * sees the resolved id; consent and pricing are launched separately and may finish in any
     * order.
     */
    init {
        viewModelScope.launch {
            sessionUserId = sessionRepository.userId().orEmpty()
            loadMessages()
        }
        loadClinicalConsent()
        loadPricingConfig()
    }

    /**
     * A failure marks consent as not accepted, which makes sendMessage return early until a later
     * load or acceptance succeeds.
     */
    fun loadClinicalConsent() {
        viewModelScope.launch {
            _uiState.update { it.copy(clinicalConsentLoading = true, clinicalConsentError = null) }
            repository.getClinicalChatConsent().fold(
                onSuccess = { consent ->
                    _uiState.update {
                        it.copy(
                            clinicalConsentLoading = false,
                            clinicalConsentAccepted = consent.accepted,
                            clinicalConsentVersion = consent.version,
                        )
                    }
                },
                onFailure = { ex ->
                    _uiState.update {
                        it.copy(
                            clinicalConsentLoading = false,
                            clinicalConsentAccepted = false,
                            clinicalConsentError = ex.message ?: "No pudimos verificar el consentimiento. Reintenta.",
                        )
                    }
                },
            )
        }
    }

    fun acceptClinicalConsent() {
        val version = _uiState.value.clinicalConsentVersion
        // Needs a version from a successful consent load, and skips while an acceptance is running
        // so repeated taps send one request.
        if (version.isBlank() || _uiState.value.isAcceptingClinicalConsent) return

        viewModelScope.launch {
            _uiState.update { it.copy(isAcceptingClinicalConsent = true, clinicalConsentError = null) }
            repository.acceptClinicalChatConsent(version).fold(
                onSuccess = { consent ->
                    _uiState.update {
                        it.copy(
                            isAcceptingClinicalConsent = false,
                            clinicalConsentAccepted = consent.accepted,
                            clinicalConsentVersion = consent.version,
                        )
                    }
                },
                onFailure = { ex ->
                    _uiState.update {
                        // On failure the accepted flag is left as it was; only the error text
                        // changes.
                        it.copy(
                            isAcceptingClinicalConsent = false,
                            clinicalConsentError = ex.message ?: "No se pudo registrar tu aceptación.",
                        )
                    }
                },
            )
        }
    }

    /**
     * Each price is replaced only by a positive server value and the discount only by one in
     * 1..100; for example a null or 0 precioPremium keeps the current premiumPriceClp, while 4990
     * replaces it. The premium status fields are always taken from the response.
     */
    fun loadPricingConfig() {
        viewModelScope.launch {
            _uiState.update { it.copy(premiumStatusLoading = true, premiumStatusError = null) }
            repository.fetchPricingConfig().fold(
                onSuccess = { perfil ->
                    _uiState.update {
                        it.copy(
                            premiumPriceClp = perfil.precioPremium?.takeIf { price -> price > 0 } ?: it.premiumPriceClp,
                            premiumAnnualPriceClp = perfil.precioPremiumAnual?.takeIf { price -> price > 0 } ?: it.premiumAnnualPriceClp,
                            baseConsultationPriceClp = perfil.precioConsultaBase?.takeIf { price -> price > 0 } ?: it.baseConsultationPriceClp,
                            premiumDiscountPercent = perfil.descuentoPremiumPorcentaje?.takeIf { percent -> percent in 1..100 } ?: it.premiumDiscountPercent,
                            isPremium = perfil.esPremium,
                            premiumPlan = perfil.planPremium,
                            premiumRenewalDate = perfil.premiumRenuevaEn,
                            premiumStatusLoading = false,
                            premiumStatusLoaded = true,
                        )
                    }
                },
                onFailure = { ex ->
                    _uiState.update {
                        // premiumStatusLoaded goes back to false here, which keeps getPremiumUrl
                        // from starting checkout.
                        it.copy(
                            premiumStatusLoading = false,
                            premiumStatusLoaded = false,
                            premiumStatusError = sanitizeErrorMessage(ex),
                        )
                    }
                }
            )
        }
    }

    /**
     * The collector runs for the whole lifetime of viewModelScope. An empty emission inserts the
     * welcome row instead of showing an empty list, and that row then comes back through this same
     * collector.
     */
    private fun loadMessages() {
        viewModelScope.launch {
            val currentUserId = userId
            // With no user, the list is emptied and collectingMessages stays false, so sendMessage
            // has to show replies itself.
            if (currentUserId.isBlank()) {
                _uiState.update { it.copy(messages = emptyList()) }
                return@launch
            }
            // Set before collect starts, because sendMessage reads it to decide whether it adds
            // the reply to the state.
            collectingMessages = true
            chatDao.getAllMessages(currentUserId).collect { entities ->
                val messages = entities.map { ChatMessage(role = it.role, content = it.content) }
                if (messages.isEmpty()) {
                    addWelcomeMessage(currentUserId)
                } else {
                    _uiState.update { it.copy(messages = messages) }
                }
            }
        }
    }

    /**
     * Only writes to the database on the IO dispatcher; the UI shows the row once the collector
     * receives it.
     */
    private suspend fun addWelcomeMessage(targetUserId: String = userId) {
        if (targetUserId.isBlank()) return
        val welcome = ChatMessageEntity(
            role = "assistant",
            content = "¡Hola! Soy Gudi. ¿En qué puedo ayudarte hoy?",
            userId = targetUserId,
        )
        withContext(Dispatchers.IO) { chatDao.insertMessage(welcome) }
    }

    /**
     * Drops the conversation id so the next send starts a new conversation, and clears warning and
     * referral state at once, even with no user. The messages in the state change only when the
     * collector sees the emptied table.
     */
    fun clearChat() {
        val currentUserId = userId
        conversationId = null
        _uiState.update {
            it.copy(
                latestTriggerWarning = null,
                referralOptions = emptyList(),
                referralMessage = null,
                referralAgendaUrl = null,
            )
        }
        if (currentUserId.isBlank()) return
        viewModelScope.launch {
            // The emptied history reaches loadMessages' collector, which inserts the welcome row,
            // so the cleared chat is not left empty.
            withContext(Dispatchers.IO) { chatDao.clearMessages(currentUserId) }
        }
    }

    fun dismissTriggerWarning() {
        _uiState.update { it.copy(latestTriggerWarning = null) }
    }

    /**
     * Also lowers the prompts that a failed send raised, so they do not show again with the next
     * error.
     */
    fun clearError() {
        _uiState.update {
            it.copy(
                error = null,
                requiresPremium = false,
                requiresEmergencyContact = false,
                showCrisisAlert = false,
            )
        }
    }

    fun clearPaymentUrl() {
        _uiState.update { it.copy(premiumPaymentUrl = null) }
    }

    fun sendMessage(text: String) {
        // Blank text is ignored and nothing is sent without accepted consent; the text is trimmed
        // before use.
        if (text.isBlank() || !_uiState.value.clinicalConsentAccepted) return
        val userMessage = ChatMessage(role = "user", content = text.trim())
        // The snapshot, new message included, is shown right away and later sent as the full
        // history, so the request holds what the user saw.
        val updatedMessages = _uiState.value.messages + userMessage
        _uiState.update {
            it.copy(
                messages = updatedMessages,
                isLoading = true,
                error = null,
            )
        }

        viewModelScope.launch {
            // Saved before the request, so the user's message stays in the history even if the
            // request fails.
            insertMessageToDb(userMessage)
            val request = ChatRequest(
                messages = updatedMessages,
                email = repository.getCurrentUserEmail(),
                conversationId = conversationId,
            )
            repository.sendMessage(request).fold(
                onSuccess = { response ->
                    conversationId = response.conversationId ?: conversationId
                    val reply = ChatMessage(role = "assistant", content = response.respuesta)
                    insertMessageToDb(reply)
                    _uiState.update {
                        it.copy(
                            // Without the collector, the reply is shown here.
                            messages = if (collectingMessages) it.messages else it.messages + reply,
                            isLoading = false,
                            showCrisisAlert = response.crisis_detected == true,
                            crisisResources = response.crisis?.resources,
                            latestTriggerWarning = response.triggerWarning?.takeIf { warning -> warning.active },
                            referralOptions = response.especialistasDisponibles ?: emptyList(),
                        )
                    }
                },
                onFailure = { ex ->
                    when (ex) {
                        is ClinicalConsentRequiredException -> _uiState.update {
                            it.copy(
                                isLoading = false,
                                clinicalConsentAccepted = false,
                                clinicalConsentError = ex.message,
                            )
                        }

                        else -> _uiState.update {
                            it.copy(
                                isLoading = false,
                                requiresPremium = ex is ChatLimitException,
                                requiresEmergencyContact = ex is EmergencyContactRequiredException,
                                error = sanitizeErrorMessage(ex),
                            )
                        }
                    }
                }
            )
        }
    }

    /**
     * Picking a specialist clears the result message of any earlier confirmation.
     */
    fun selectReferral(specialist: ChatRecommendedSpecialist) {
        _uiState.update {
            it.copy(
                selectedReferral = specialist,
                referralMessage = null,
            )
        }
    }

    fun dismissReferral() {
        _uiState.update {
            it.copy(
                selectedReferral = null,
            )
        }
    }

    /**
     * Needs a selected specialist, a conversation id from an earlier reply, and no confirmation
     * already running.
     */
    fun confirmReferral() {
        val specialist = _uiState.value.selectedReferral ?: return
        val currentConversationId = conversationId ?: return
        if (_uiState.value.isConfirmingReferral) return

        viewModelScope.launch {
            _uiState.update { it.copy(isConfirmingReferral = true, referralMessage = null) }
            repository.confirmReferral(currentConversationId, specialist.id).fold(
                onSuccess = { response ->
                    _uiState.update {
                        // On success the options and selection are cleared so they cannot be
                        // confirmed again, and the agenda URL is kept for the screen.
                        it.copy(
                            isConfirmingReferral = false,
                            referralOptions = emptyList(),
                            selectedReferral = null,
                            referralMessage = "Derivación confirmada. No se reservó una cita.",
                            referralAgendaUrl = response.agendaUrl,
                        )
                    }
                },
                onFailure = { ex ->
                    _uiState.update {
                        it.copy(
                            isConfirmingReferral = false,
                            referralMessage = ex.message ?: "No se pudo confirmar la derivación.",
                        )
                    }
                },
            )
        }
    }

    /**
     * Returns the first matching branch, so order matters: "HTTP 401" gives the session message
     * because the 401 check comes before the HTTP branch, "HTTP 500" gives the temporary-problem
     * text, and a message with no marker is shown unchanged. The HTTP and Exception checks are
     * case-sensitive; the others are not.
     */
    private fun sanitizeErrorMessage(exception: Throwable): String {
        val rawMessage = exception.message.orEmpty()
        return when {
            rawMessage.contains("credenciales de autenticación no se proveyeron", ignoreCase = true) ||
            rawMessage.contains("authentication credentials were not provided", ignoreCase = true) ||
            rawMessage.contains("401", ignoreCase = true) ->
                "Tu sesión ha caducado. Vuelve a iniciar sesión para continuar."
            
            rawMessage.contains("403", ignoreCase = true) ||
            rawMessage.contains("no tienes permiso", ignoreCase = true) ->
                "No tienes permisos para realizar esta acción."

            rawMessage.contains("perfil de paciente asociado", ignoreCase = true) ->
                "Por favor, completa los datos de tu perfil de paciente para continuar."

            rawMessage.contains("timeout", ignoreCase = true) ||
            rawMessage.contains("unable to resolve host", ignoreCase = true) ||
            rawMessage.contains("failed to connect", ignoreCase = true) ->
                "No pudimos conectar con el servidor. Revisa tu conexión a internet."

            rawMessage.isBlank() || rawMessage.contains("HTTP") || rawMessage.contains("Exception") ->
                "Ocurrió un problema temporal. Intenta nuevamente en unos instantes."

            else -> rawMessage
        }
    }

    private suspend fun insertMessageToDb(message: ChatMessage) {
        // Resolve the user id from the session if it was not loaded yet
        val currentUserId = userId.ifBlank { sessionRepository.userId().orEmpty().also { sessionUserId = it } }
        // With no user the message is not saved and no error is raised.
        if (currentUserId.isBlank()) return
        withContext(Dispatchers.IO) {
            chatDao.insertMessage(
                ChatMessageEntity(
                    role = message.role,
                    content = message.content,
                    userId = currentUserId,
                )
            )
        }
    }

    /**
     * Starts checkout only once the premium status has loaded, the user is not premium, and the
     * plan is "monthly" or "annual"; any other plan returns without a change.
     */
    fun getPremiumUrl(plan: String = "monthly") {
        val currentState = _uiState.value
        if (
            !currentState.premiumStatusLoaded ||
            currentState.isPremium ||
            plan !in setOf("monthly", "annual")
        ) {
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            repository.createPremiumPreference(plan).fold(
                onSuccess = { payment ->
                    val checkoutUrl = payment.initPoint?.takeIf { it.isNotBlank() }
                        ?: payment.preferenceId
                            ?.takeIf { it.isNotBlank() }
                            ?.let { "https://www.mercadopago.cl/checkout/v1/redirect?pref_id=$it" }
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            premiumPaymentUrl = checkoutUrl,
                            premiumPriceClp = payment.price.takeIf { price -> price > 0 }?.toInt() ?: it.premiumPriceClp,
                            error = if (checkoutUrl == null) "No se recibió una URL de pago válida." else null,
                        )
                    }
                },
                onFailure = { ex ->
                    _uiState.update { it.copy(isLoading = false, error = sanitizeErrorMessage(ex)) }
                },
            )
        }
    }
}
