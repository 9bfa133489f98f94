/*
 * Immutable snapshot of a user's profile and account flags. Optional details are nullable. The
 * trailing role and premium fields have defaults, so a caller that omits them gets a non-staff
 * patient with no premium plan details.
 */
package cl.quanolio.app.data.repository

data class UserProfileData(
    val email: String,
    val isEmailVerified: Boolean,
    val displayName: String,
    val name: String,
    val username: String,
    val rut: String?,
    val isPremium: Boolean,
    val createdAt: Long?,
    val nombres: String?,
    val apellidos: String?,
    val nombreContactoEmergencia: String?,
    val telefonoContactoEmergencia: String?,
    val relacionContactoEmergencia: String?,
    val isStaff: Boolean = false,
    val isSuperuser: Boolean = false,
    val isPatient: Boolean = true,
    val premiumPlan: String? = null,
    val premiumRenewalDate: String? = null
)
