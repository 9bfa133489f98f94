/*
 * Gson-mapped nested object that CitaBloqueResponse uses, carrying only an integer id.
 */
package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

data class CitaMedicoResponse(
    @SerializedName("id") val id: Int
)
