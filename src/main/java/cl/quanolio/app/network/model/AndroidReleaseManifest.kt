/*
 * Gson model of an Android release: version code and name, the lowest still-supported version
 * code, a download URL with its SHA-256 digest, and release notes.
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

data class AndroidReleaseManifest(
    @SerializedName("version_code")
    val versionCode: Int,
    @SerializedName("version_name")
    val versionName: String,
    @SerializedName("minimum_supported_version_code")
    val minimumSupportedVersionCode: Int,
    @SerializedName("download_url")
    val downloadUrl: String,
    val sha256: String,
    @SerializedName("release_notes")
    val releaseNotes: String
)
