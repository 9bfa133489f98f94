/*
 * Holds the current user's identity, role flags and MFA state as read from JSON, with snake_case
 * keys mapped to camelCase properties through SerializedName.
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

/**
 * Only id, email and nombreUsuario have no default; every flag defaults to false and the optional
 * name and rut fields default to null.
 */
data class CurrentUserResponse(
    val id: Int,
    val email: String,
    @SerializedName("nombre_usuario")
    val nombreUsuario: String,
    val nombres: String? = null,
    val apellidos: String? = null,
    @SerializedName("is_staff")
    val isStaff: Boolean = false,
    @SerializedName("is_superuser")
    val isSuperuser: Boolean = false,
    @SerializedName("is_medico")
    val isMedico: Boolean = false,
    @SerializedName("is_paciente")
    val isPaciente: Boolean = false,
    @SerializedName("is_premium")
    val isPremium: Boolean = false,
    val rut: String? = null,
    /** `true` cuando el backend exige MFA al usuario. */
    @SerializedName("mfa_required")
    val mfaRequired: Boolean = false,
    /** `true` cuando el usuario ya tiene MFA matriculado. */
    @SerializedName("mfa_enrolled")
    val mfaEnrolled: Boolean = false
)
