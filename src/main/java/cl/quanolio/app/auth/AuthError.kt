/*
 * A classified auth failure, with its user message, optional field and retry flag.
 */
package cl.quanolio.app.auth

data class AuthError(
    val kind: AuthErrorKind,
    val message: String,
    val field: AuthField? = null,
    val canRetry: Boolean = true
)
