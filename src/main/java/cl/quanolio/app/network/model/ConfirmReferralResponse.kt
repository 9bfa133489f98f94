/*
 * Referral confirmation result; estado and especialista lack @SerializedName, so their JSON keys
 * match the property names.
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

data class ConfirmReferralResponse(
    @SerializedName("derivacion_id") val referralId: Int,
    val estado: String,
    val especialista: String,
    @SerializedName("agenda_url") val agendaUrl: String
)
