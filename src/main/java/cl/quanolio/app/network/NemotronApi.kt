/*
 * Retrofit interface for the chat backend: it sends messages, reads and accepts clinical chat
 * consent, and confirms referrals. Paths are relative to the Retrofit base URL.
 */
package cl.quanolio.app.network

import cl.quanolio.app.network.model.ChatClinicalConsent
import cl.quanolio.app.network.model.ChatClinicalConsentRequest
import cl.quanolio.app.network.model.ChatRequest
import cl.quanolio.app.network.model.ChatResponse
import cl.quanolio.app.network.model.ConfirmReferralRequest
import cl.quanolio.app.network.model.ConfirmReferralResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface NemotronApi {

    @POST("api/chat/")
    suspend fun enviarMensajes(
        @Body request: ChatRequest
    ): ChatResponse

    /**
     * The GET and the POST share this path. Reading and accepting both return the current consent
     * state.
     */
    @GET("api/chat/consentimiento/")
    suspend fun getClinicalChatConsent(): ChatClinicalConsent

    @POST("api/chat/consentimiento/")
    suspend fun acceptClinicalChatConsent(
        @Body request: ChatClinicalConsentRequest
    ): ChatClinicalConsent

    @POST("api/chat/derivaciones/confirmar/")
    suspend fun confirmReferral(
        @Body request: ConfirmReferralRequest
    ): ConfirmReferralResponse
}
