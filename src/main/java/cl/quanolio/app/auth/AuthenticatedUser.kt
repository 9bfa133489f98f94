package cl.quanolio.app.auth

/** Identidad mínima expuesta a la app. */
data class AuthenticatedUser(
    val id: String,
    val email: String?,
    val displayName: String?,
)
