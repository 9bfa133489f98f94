/*
 * Names the block to pay for. returnChannel is sent as android unless the caller gives another
 * value.
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

data class PaymentPreferenceRequest(
    @SerializedName("bloque_id") val bloqueId: Int,
    @SerializedName("return_channel") val returnChannel: String = "android"
)
