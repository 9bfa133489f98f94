/*
 * Warning block of a chat reply; every field has a default, and support_line maps to supportLine.
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

data class ChatTriggerWarning(
    val active: Boolean = false,
    val category: String? = null,
    val title: String? = null,
    val message: String? = null,
    @SerializedName("support_line") val supportLine: String? = null
)
