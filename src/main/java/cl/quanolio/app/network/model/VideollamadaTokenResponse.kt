package cl.quanolio.app.network.model

/** Access to an appointment's video call: the provider's room, its token and who joins. */
data class VideollamadaTokenResponse(
    val provider: String?,
    val domain: String,
    val url: String,
    val room: String,
    val token: String,
    val userInfo: VideollamadaUserInfo
)

data class VideollamadaUserInfo(
    val displayName: String?,
    val email: String?
)
