/*
 * Gson-mapped check-in status; every parameter has a default, so Kotlin also generates a
 * no-argument constructor.
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

data class CheckInStatusResponse(
    @SerializedName("registrado_bloqueado") val registradoBloqueado: Boolean = false,
    @SerializedName("segundos_restantes") val segundosRestantes: Int = 0,
    @SerializedName("es_premium") val esPremium: Boolean = false
)
