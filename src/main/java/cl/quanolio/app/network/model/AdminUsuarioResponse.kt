/*
 * Gson model of one user row in an admin listing. It pairs the patient id with the user id and
 * adds contact fields, staff and superuser flags, active state and tokens used.
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

data class AdminUsuarioResponse(
    @SerializedName("paciente_id")
    val pacienteId: Int,
    @SerializedName("usuario_id")
    val usuarioId: Int,
    @SerializedName("nombre_usuario")
    val nombreUsuario: String?,
    @SerializedName("correo_electronico")
    val correoElectronico: String?,
    @SerializedName("rut")
    val rut: String?,
    @SerializedName("es_premium")
    val esPremium: Boolean = false,
    @SerializedName("is_staff")
    val isStaff: Boolean = false,
    @SerializedName("is_superuser")
    val isSuperuser: Boolean = false,
    @SerializedName("esta_activo")
    val estaActivo: Boolean = true,
    @SerializedName("tokens_usados")
    val tokensUsados: Int = 0
)
