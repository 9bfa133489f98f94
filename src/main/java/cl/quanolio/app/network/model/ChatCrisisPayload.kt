/*
 * Chat crisis details: optional resources text and a human-response-promised flag, which is false
 * by default.
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

data class ChatCrisisPayload(
    val resources: String? = null,
    @SerializedName("human_response_promised")
    val humanResponsePromised: Boolean = false
)
