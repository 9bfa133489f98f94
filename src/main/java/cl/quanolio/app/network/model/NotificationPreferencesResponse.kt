/*
 * Holds the notification channel switches read by Gson.
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor and absent keys keep
 * these values. All switches are on except marketingEmail.
 */
data class NotificationPreferencesResponse(
    @SerializedName("in_app") val inApp: Boolean = true,
    @SerializedName("push") val push: Boolean = true,
    @SerializedName("email") val email: Boolean = true,
    @SerializedName("security_email") val securityEmail: Boolean = true,
    @SerializedName("appointment_email") val appointmentEmail: Boolean = true,
    @SerializedName("marketing_email") val marketingEmail: Boolean = false
)
