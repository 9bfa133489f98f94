/*
 * Gson-mapped check-in reply; every field is nullable, so a success payload or an error payload
 * fits.
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

data class CheckInResponse(
    @SerializedName("mensaje") val mensaje: String?,
    @SerializedName("registro_id") val registroId: Int?,
    @SerializedName("error") val error: String?,
    @SerializedName("segundos_restantes") val segundosRestantes: Int?
)
