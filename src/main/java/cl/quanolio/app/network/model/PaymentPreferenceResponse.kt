/*
 * Maps the payment preference reply. Price is read from the price, precio or unit_price key.
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so absent keys leave citaId at 0, price at 0.0 and the links
 * null.
 */
data class PaymentPreferenceResponse(
    @SerializedName("cita_id") val citaId: Int = 0,
    @SerializedName("preference_id") val preferenceId: String? = null,
    @SerializedName("init_point") val initPoint: String? = null,
    @SerializedName("sandbox_init_point") val sandboxInitPoint: String? = null,
    @SerializedName(value = "price", alternate = ["precio", "unit_price"]) val price: Double = 0.0
)
