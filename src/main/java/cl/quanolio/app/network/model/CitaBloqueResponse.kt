/*
 * Gson-mapped record with an integer id and an optional nested medico object.
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

data class CitaBloqueResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("medico") val medico: CitaMedicoResponse? = null
)
