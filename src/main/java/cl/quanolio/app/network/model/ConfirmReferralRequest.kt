/*
 * Request body pairing a conversation id with the chosen specialist id, serialized to snake_case
 * keys.
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

data class ConfirmReferralRequest(
    @SerializedName("conversation_id") val conversationId: Int,
    @SerializedName("specialist_id") val specialistId: Int
)
