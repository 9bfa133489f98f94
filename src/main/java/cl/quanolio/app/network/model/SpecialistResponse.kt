package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

/**
 * A specialist as the backend lists it. slugOrId treats a blank publicId as absent, as
 * CitaResponse.uuidOrId does for appointments.
 */
data class SpecialistResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("public_id") val publicId: String? = null,
    @SerializedName("nombre_completo") val nombreCompleto: String,
    @SerializedName("especialidad") val especialidad: String,
    @SerializedName("precio") val precio: Int,
    @SerializedName("activo") val activo: Boolean,
    @SerializedName("clinica_medico_id") val clinicaMedicoId: Int? = null,
    @SerializedName("foto_url") val fotoUrl: String? = null
) {
    val slugOrId: String
        get() = publicId?.takeIf { it.isNotBlank() } ?: id.toString()
}
