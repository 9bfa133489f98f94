/*
 * Holds one diagnostic event for Gson to send, with the snake_case JSON keys set by SerializedName
 * annotations.
 */
package cl.quanolio.app.network.model

import android.os.Build
import com.google.gson.annotations.SerializedName

/**
 * Only eventId, route and stage have to be passed. The device fields are read from
 * android.os.Build when the object is built, and launchSource defaults to an empty string, not
 * null.
 */
data class MobileDiagnosticEvent(
    @SerializedName("event_id") val eventId: String?,
    val route: String?,
    val stage: String?,
    @SerializedName("app_version") val appVersion: String = "1.2.4-pilot",
    @SerializedName("android_version") val androidVersion: String = Build.VERSION.RELEASE ?: "unknown",
    val manufacturer: String = Build.MANUFACTURER ?: "unknown",
    val platform: String = "android",
    @SerializedName("launch_source") val launchSource: String? = ""
)
