/*
 * Chat reply whose respuesta carries the text; crisis data, a trigger warning and suggested
 * specialists are optional, and conversation_id maps to conversationId.
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

data class ChatResponse(
    var respuesta: String,
    val crisis_detected: Boolean? = false,
    val crisis: ChatCrisisPayload? = null,
    @SerializedName("conversation_id") val conversationId: Int? = null,
    @SerializedName("trigger_warning") val triggerWarning: ChatTriggerWarning? = null,
    @SerializedName("especialistas_disponibles") val especialistasDisponibles: List<ChatRecommendedSpecialist>? = emptyList()
)
