/*
 * Gson model of the server's reply to an admin premium toggle: the patient id, the resulting
 * premium flag and a message.
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

data class AdminTogglePremiumResponse(
    @SerializedName("paciente_id")
    val pacienteId: Int,
    @SerializedName("es_premium")
    val esPremium: Boolean,
    @SerializedName("mensaje")
    val mensaje: String
)
