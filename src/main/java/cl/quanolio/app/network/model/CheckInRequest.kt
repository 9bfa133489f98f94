/*
 * Gson-mapped check-in request body: emocion and emoji are required, while email and
 * clientRequestId are optional.
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

data class CheckInRequest(
    @SerializedName("emocion") val emocion: String,
    @SerializedName("emoji") val emoji: String,
    @SerializedName("email") val email: String? = null,
    @SerializedName("client_request_id") val clientRequestId: String? = null
) {
    /**
     * The two-argument form leaves email and clientRequestId null.
     */
    constructor(emocion: String, emoji: String) : this(emocion, emoji, null, null)
}
