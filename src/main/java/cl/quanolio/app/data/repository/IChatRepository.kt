/*
 * Declares the chat repository contract: sending messages, premium payment preferences, a pricing
 * lookup, clinical chat consent and referral confirmation, each reported as a Result. It also has
 * a non-suspending getter for the current user's email.
 */
package cl.quanolio.app.data.repository

import cl.quanolio.app.network.model.ChatClinicalConsent
import cl.quanolio.app.network.model.ChatRequest
import cl.quanolio.app.network.model.ChatResponse
import cl.quanolio.app.network.model.ConfirmReferralResponse
import cl.quanolio.app.network.model.PaymentPreferenceResponse
import cl.quanolio.app.network.model.PerfilResponse

interface IChatRepository {
    suspend fun sendMessage(request: ChatRequest): Result<ChatResponse>
    suspend fun createPremiumPreference(): Result<PaymentPreferenceResponse>
    /**
     * By default the plan argument is ignored and the call goes to the parameterless overload, so
     * the plan has no effect unless an implementation overrides this.
     */
    suspend fun createPremiumPreference(plan: String): Result<PaymentPreferenceResponse> = createPremiumPreference()
    /** Fetches the pricing configuration; unsupported unless an implementation overrides it. */
    suspend fun fetchPricingConfig(): Result<PerfilResponse> =
        Result.failure(UnsupportedOperationException())
    suspend fun getClinicalChatConsent(): Result<ChatClinicalConsent>
    suspend fun acceptClinicalChatConsent(version: String): Result<ChatClinicalConsent>
    suspend fun confirmReferral(conversationId: Int, specialistId: Int): Result<ConfirmReferralResponse>
    fun getCurrentUserEmail(): String?
}
