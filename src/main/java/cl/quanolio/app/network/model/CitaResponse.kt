/*
 * Describes one appointment as read from JSON through Gson, with @SerializedName mapping each
 * snake_case key to a camelCase property. Two computed getters derive a doctor id and a string key
 * from the nested block, the specialist id, the uuid and the numeric id.
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

/**
 * Only id is non-nullable. In uuidOrId a null or blank uuid falls back, so id 42 with uuid "  "
 * yields "42". medicoId is null only when neither the nested block path nor specialistId gives a
 * value.
 */
data class CitaResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("uuid") val uuid: String? = null,
    @SerializedName("medico") val medico: String?,
    @SerializedName("especialidad") val especialidad: String?,
    @SerializedName("fecha") val fecha: String?,
    @SerializedName("hora_inicio") val horaInicio: String?,
    @SerializedName("estado") val estado: String?,
    @SerializedName("enlace_videollamada") val enlaceVideollamada: String?,
    @SerializedName("preferencia_id") val preferenciaId: String?,
    @SerializedName("paciente_nombre") val pacienteNombre: String? = null,
    @SerializedName("paciente_rut") val pacienteRut: String? = null,
    @SerializedName("paciente_email") val pacienteEmail: String? = null,
    @SerializedName("medico_nombre") val medicoNombre: String? = null,
    @SerializedName("hora_fin") val horaFin: String? = null,
    @SerializedName("precio_pagado") val precioPagado: Double? = null,
    @SerializedName("bloque") val bloque: CitaBloqueResponse? = null,
    @SerializedName("specialist_id") val specialistId: Int? = null
) {
    // Doctor id from the block if present, otherwise the specialist id
    val medicoId: Int?
        get() = bloque?.medico?.id ?: specialistId

    // Non-blank uuid, falling back to the numeric id
    val uuidOrId: String
        get() = uuid?.takeIf { it.isNotBlank() } ?: id.toString()
}
