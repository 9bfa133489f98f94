/*
 * Turns any Throwable from sign-in into an AuthError with a Spanish message for the user. Supabase
 * auth exceptions are sorted by HTTP status, then by error code or message text. I/O errors become
 * NETWORK, argument errors become CONFIGURATION with no retry, and anything else becomes UNKNOWN.
 */
package cl.quanolio.app.auth

import java.io.IOException

object AuthFailureMapper {

    fun map(error: Throwable): AuthError = when (error) {
        is SupabaseAuthException -> mapSupabase(error)
        is IOException -> AuthError(
            kind = AuthErrorKind.NETWORK,
            message = "No pudimos conectarnos. Revisa tu red e inténtalo nuevamente."
        )
        is IllegalArgumentException -> AuthError(
            kind = AuthErrorKind.CONFIGURATION,
            message = "El acceso no está configurado para esta versión de la app.",
            canRetry = false
        )
        else -> AuthError(
            kind = AuthErrorKind.UNKNOWN,
            message = "No pudimos completar el acceso. Inténtalo nuevamente."
        )
    }

    private fun mapSupabase(error: SupabaseAuthException): AuthError {
        // A null code falls back to empty, so the contains checks below just fail. Lowercasing
        // code and message makes matching case-insensitive.
        val code = error.code?.lowercase().orEmpty()
        val message = error.safeMessage.lowercase()

        return when {
            // Status wins over text: a 429 whose message says invalid credentials still maps to
            // RATE_LIMITED.
            error.status == 429 -> AuthError(
                kind = AuthErrorKind.RATE_LIMITED,
                message = "Has hecho varios intentos. Espera un momento antes de volver a intentarlo."
            )
            error.status in 500..599 -> AuthError(
                kind = AuthErrorKind.SERVICE_UNAVAILABLE,
                message = "El servicio de acceso no está disponible. Inténtalo más tarde."
            )
            // This is checked before credentials, so text that matches both yields
            // EMAIL_NOT_CONFIRMED with the email field marked.
            code.contains("email_not_confirmed") || message.contains("email not confirmed") -> AuthError(
                kind = AuthErrorKind.EMAIL_NOT_CONFIRMED,
                message = "Confirma tu correo antes de iniciar sesión.",
                field = AuthField.EMAIL,
                canRetry = false
            )
            code.contains("invalid_credentials") || code.contains("invalid_grant") ||
                message.contains("invalid login") || message.contains("invalid credentials") -> AuthError(
                kind = AuthErrorKind.INVALID_CREDENTIALS,
                message = "No pudimos iniciar sesión con esos datos.",
                field = AuthField.PASSWORD,
                canRetry = false
            )
            else -> AuthError(
                kind = AuthErrorKind.UNKNOWN,
                message = "No pudimos completar el acceso. Inténtalo nuevamente."
            )
        }
    }
}
