/*
 * Gson model of one available time slot: an id, plus date, start time, end time and status, each
 * kept as a nullable string.
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

data class AvailableSlotResponse(
    @SerializedName("id")
    val id: Int,
    @SerializedName("fecha")
    val fecha: String?,
    @SerializedName("hora_inicio")
    val horaInicio: String?,
    @SerializedName("hora_fin")
    val horaFin: String?,
    @SerializedName("estado")
    val estado: String?
)
