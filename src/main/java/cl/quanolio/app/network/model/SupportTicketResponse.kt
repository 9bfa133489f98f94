package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

/** A support ticket as the backend stores it. */
data class SupportTicketResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("code") val code: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("created_at") val createdAt: String?
)
