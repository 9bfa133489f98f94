/*
 * Holds one page of specialist results, with nullable next and previous fields on either side of
 * the list.
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

data class PaginatedSpecialistResponse(
    @SerializedName("count") val count: Int,
    @SerializedName("next") val next: String?,
    @SerializedName("previous") val previous: String?,
    @SerializedName("results") val results: List<SpecialistResponse>
)
