/*
 * Maps the user profile JSON from the network into Kotlin properties via Gson, with snake_case
 * keys bound to camelCase fields. It covers account identity, premium status, personal and
 * emergency-contact data, role flags and pricing. When a key is absent, the boolean flags stay
 * false and the other fields stay null. This means callers must null-check every text and price
 * value.
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

/**
 * Four price fields accept Spanish keys, and three of them also accept an English alternate key.
 * If a payload carries both names, Gson keeps the value it reads last. The annual price has only
 * its Spanish key.
 */
data class PerfilResponse(
    @SerializedName("correo_electronico") val correoElectronico: String?,
    @SerializedName("nombre_usuario") val nombreUsuario: String?,
    // Premium — leídos del perfil del usuario
    @SerializedName("es_premium") val esPremium: Boolean = false,
    @SerializedName("plan_premium") val planPremium: String? = null,
    @SerializedName("premium_desde") val premiumDesde: String? = null,
    @SerializedName("premium_renueva_en") val premiumRenuevaEn: String? = null,
    @SerializedName("rut") val rut: String?,
    @SerializedName("nombres") val nombres: String?,
    @SerializedName("apellidos") val apellidos: String?,
    @SerializedName("nombre_contacto_emergencia") val nombreContactoEmergencia: String?,
    @SerializedName("telefono_contacto_emergencia") val telefonoContactoEmergencia: String?,
    @SerializedName("relacion_contacto_emergencia") val relacionContactoEmergencia: String?,
    @SerializedName("is_staff") val isStaff: Boolean = false,
    @SerializedName("is_superuser") val isSuperuser: Boolean = false,
    @SerializedName("is_paciente") val isPaciente: Boolean = false,
    // Precios (se aceptan también los nombres alternativos en inglés)
    @SerializedName(value = "precio_premium", alternate = ["premium_price"])
    val precioPremium: Int? = null,
    @SerializedName("precio_premium_anual") val precioPremiumAnual: Int? = null,
    @SerializedName(value = "precio_consulta_base", alternate = ["consultation_price"])
    val precioConsultaBase: Int? = null,
    @SerializedName(value = "descuento_premium_porcentaje", alternate = ["premium_discount_percent"])
    val descuentoPremiumPorcentaje: Int? = null,
)
