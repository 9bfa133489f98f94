package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

/** The user's in-app notifications and the backend's unread count. */
data class UserNotificationsResponse(
    @SerializedName("notificaciones") val notificaciones: List<InAppNotificationItem>,
    @SerializedName("contador") val contador: Int
)
