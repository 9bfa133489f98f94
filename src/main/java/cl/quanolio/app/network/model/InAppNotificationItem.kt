package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

/** Ítem de notificación in-app entregado por el backend. */
data class InAppNotificationItem(
    @SerializedName("id") val id: String = "",
    @SerializedName("event_id") val eventId: Int? = null,
    @SerializedName("tipo") val tipo: String? = null,
    @SerializedName("categoria") val categoria: String? = null,
    @SerializedName("icono") val icono: String? = null,
    @SerializedName("titulo") val titulo: String = "",
    @SerializedName("mensaje") val mensaje: String = "",
    @SerializedName("url") val url: String? = null,
    @SerializedName("texto_boton") val textoBoton: String? = null,
    @SerializedName("es_externo") val esExterno: Boolean = false,
    @SerializedName("prioridad") val prioridad: Int = 0
)
