/*
 * Implements the chat repository by calling two network APIs on the IO dispatcher and returning
 * each outcome as a Result instead of throwing. Chat sends go through the chat API, and their HTTP
 * failures become typed exceptions: 429 becomes a limit error, 428 with a consent code becomes a
 * consent error, and any other 428 becomes an emergency-contact error. Session state is read only
 * to expose the signed-in user's email. Error bodies are parsed as JSON for a message and code,
 * with fixed Spanish texts as fallback.
 */
package cl.quanolio.app.data.repository

import cl.quanolio.app.auth.SessionRepository
import cl.quanolio.app.auth.SessionState
import cl.quanolio.app.network.GudiApi
import cl.quanolio.app.network.NemotronApi
import cl.quanolio.app.network.model.ChatClinicalConsent
import cl.quanolio.app.network.model.ChatClinicalConsentRequest
import cl.quanolio.app.network.model.ChatRequest
import cl.quanolio.app.network.model.ChatResponse
import cl.quanolio.app.network.model.ConfirmReferralRequest
import cl.quanolio.app.network.model.ConfirmReferralResponse
import cl.quanolio.app.network.model.PaymentPreferenceResponse
import cl.quanolio.app.network.model.PerfilResponse
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class DjangoChatRepository @Inject constructor(
    private val nemotronApi: NemotronApi,
    private val gudiApi: GudiApi,
    private val sessionRepository: SessionRepository,
) : IChatRepository {

    override fun getCurrentUserEmail(): String? {
        // Yields null whenever the session is in any state other than Authenticated.
        return (sessionRepository.state.value as? SessionState.Authenticated)?.user?.email
    }

    override suspend fun sendMessage(request: ChatRequest): Result<ChatResponse> = withContext(Dispatchers.IO) {
        try {
            val response = nemotronApi.enviarMensajes(request)
            Result.success(response)
        } catch (e: HttpException) {
            // The error body is read once here, and both values are reused by every branch below.
            val (message, code) = extractBackendErrorPayload(e)
            if (e.code() == 429) {
                Result.failure(
                    ChatLimitException(
                        message
                            ?: "Límite alcanzado. Por favor, espera o actualiza a Premium para uso ilimitado.",
                    )
                )
            } else if (e.code() == 428 && code == "CLINICAL_CONSENT_REQUIRED") {
                // This branch has to stay before the plain 428 branch, or consent-required
                // responses would be reported as a missing emergency contact.
                Result.failure(
                    ClinicalConsentRequiredException(
                        message ?: "Acepta el consentimiento clínico vigente para usar el chat.",
                    )
                )
            } else if (e.code() == 428) {
                // Covers every 428 whose code is not CLINICAL_CONSENT_REQUIRED, including one with
                // no readable body.
                Result.failure(
                    EmergencyContactRequiredException(
                        message ?: "Completa tu contacto de emergencia antes de usar el chat.",
                    ),
                )
            } else {
                // For example, a 500 with no usable body gives "Error en la respuesta de la IA
                // (500)".
                val errMsg = message ?: "Error en la respuesta de la IA (${e.code()})"
                Result.failure(Exception(errMsg))
            }
        } catch (e: Exception) {
            // Non-HTTP failures, such as I/O errors, are returned unchanged.
            Result.failure(e)
        }
    }

    override suspend fun getClinicalChatConsent(): Result<ChatClinicalConsent> = withContext(Dispatchers.IO) {
        // runCatching wraps any thrown error as is, and HTTP errors here get no backend message
        // mapping.
        runCatching { nemotronApi.getClinicalChatConsent() }
    }

    override suspend fun acceptClinicalChatConsent(version: String): Result<ChatClinicalConsent> = withContext(Dispatchers.IO) {
        runCatching {
            nemotronApi.acceptClinicalChatConsent(
                ChatClinicalConsentRequest(version = version),
            )
        }
    }

    override suspend fun confirmReferral(conversationId: Int, specialistId: Int): Result<ConfirmReferralResponse> =
        withContext(Dispatchers.IO) {
            runCatching {
                nemotronApi.confirmReferral(ConfirmReferralRequest(conversationId, specialistId))
            }
        }

    override suspend fun createPremiumPreference(): Result<PaymentPreferenceResponse> = withContext(Dispatchers.IO) {
        // Delegates with the "monthly" plan, and the nested withContext stays on the same
        // dispatcher.
        createPremiumPreference("monthly")
    }

    override suspend fun createPremiumPreference(plan: String): Result<PaymentPreferenceResponse> = withContext(Dispatchers.IO) {
        try {
            // The request body always carries the given plan and a fixed return_channel of
            // "android".
            val response = gudiApi.createPremiumPreference(
                mapOf("plan" to plan, "return_channel" to "android")
            )
            Result.success(response)
        } catch (e: HttpException) {
            // Only the message is used here, and the error code is discarded.
            val msg = extractBackendError(e)
            Result.failure(Exception(msg ?: "Error al generar la preferencia de suscripción (${e.code()})"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun fetchPricingConfig(): Result<PerfilResponse> = withContext(Dispatchers.IO) {
        try {
            // The profile response itself is returned as the pricing configuration.
            Result.success(gudiApi.getPerfil())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Thin wrapper that drops the code part of the payload.
     */
    private fun extractBackendError(e: HttpException): String? = extractBackendErrorPayload(e).first

    // Reads the error message and error code from the JSON error body; nulls when absent or unparsable.
    private fun extractBackendErrorPayload(e: HttpException): Pair<String?, String?> {
        return try {
            // A missing response or error body collapses to an empty string, which returns two
            // nulls.
            val body = e.response()?.errorBody()?.string().orEmpty()
            if (body.isBlank()) return null to null
            val json = JSONObject(body)
            // Keys are checked in the order "error", "detail", "message", so
            // {"detail":"x","message":"y"} gives "x". A blank message becomes null so callers use
            // their default text.
            val message = when {
                json.has("error") -> json.getString("error")
                json.has("detail") -> json.getString("detail")
                json.has("message") -> json.getString("message")
                else -> null
            }?.takeIf { it.isNotBlank() }
            // optString returns an empty string when "code" is absent, and that is mapped to null.
            val code = json.optString("code").takeIf { it.isNotBlank() }
            message to code
        } catch (_: Exception) {
            // A body that is not valid JSON yields neither a message nor a code.
            null to null
        }
    }
}
