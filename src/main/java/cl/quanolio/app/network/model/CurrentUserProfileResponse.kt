package cl.quanolio.app.network.model

import com.google.gson.annotations.SerializedName

/** Envoltura de la respuesta de perfil: la identidad va bajo `user`. */
data class CurrentUserProfileResponse(
    @SerializedName("user")
    val user: CurrentUserResponse
)
