package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

/** Body para registrar el dispositivo para notificaciones push. */
data class DeviceRegistration(
    @SerializedName("installation_id")
    val installationId: String,
    @SerializedName("fcm_token")
    val fcmToken: String,
    val platform: String = "android",
    @SerializedName("app_version")
    val appVersion: String
)
