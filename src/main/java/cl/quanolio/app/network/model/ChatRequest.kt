/*
 * Chat request body: the message history, an optional email and a conversation id sent as
 * conversation_id.
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

data class ChatRequest(
    var messages: List<ChatMessage>,
    var email: String? = null,
    @SerializedName("conversation_id") var conversationId: Int? = null
)
