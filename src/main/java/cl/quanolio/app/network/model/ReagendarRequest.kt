/*
 * Request body that sends the chosen new block id as "nuevo_bloque_id".
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

data class ReagendarRequest(
    @SerializedName("nuevo_bloque_id") val nuevoBloqueId: Int
)
