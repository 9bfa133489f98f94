/*
 * Gson-mapped wellness tip record. Absent JSON fields keep the constructor defaults: id and
 * duration become 0, the text fields null, and isActive false.
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

data class WellnessTipResponse(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("category") val category: String? = null,
    @SerializedName("media_url") val mediaUrl: String? = null,
    @SerializedName("duration") val duration: Int = 0,
    @SerializedName("is_active") val isActive: Boolean = false
)
