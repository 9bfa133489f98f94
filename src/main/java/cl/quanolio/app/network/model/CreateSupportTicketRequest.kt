/*
 * Support ticket request body: only description is required, while code, client type, client
 * version and route take fixed defaults when the caller omits them.
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

data class CreateSupportTicketRequest(
    @SerializedName("code") val code: String = "UNKNOWN_ERROR",
    @SerializedName("description") val description: String,
    @SerializedName("client_type") val clientType: String = "android",
    @SerializedName("client_version") val clientVersion: String = "1.1.0",
    @SerializedName("route") val route: String = "/perfil"
)
