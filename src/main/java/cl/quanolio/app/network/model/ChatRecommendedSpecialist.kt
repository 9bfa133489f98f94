/*
 * Holds one specialist listed in a chat reply, with a list of upcoming slot previews; Gson maps
 * snake_case JSON keys onto these properties.
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

data class ChatRecommendedSpecialist(
    val id: Int,
    @SerializedName("medico_id") val medicoId: Int? = null,
    @SerializedName("full_name") val fullName: String,
    val title: String,
    val slug: String? = null,
    val price: Int = 35000,
    val focus: String = "",
    @SerializedName("booking_url") val bookingUrl: String? = null,
    @SerializedName("next_available_slots") val nextAvailableSlots: List<ChatSlotPreview>? = emptyList()
)
