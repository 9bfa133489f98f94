/*
 * One slot preview with an id, fecha, a start time read from hora_inicio, and a label.
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

data class ChatSlotPreview(
    val id: Int,
    val fecha: String,
    @SerializedName("hora_inicio") val horaInicio: String,
    val label: String
)
