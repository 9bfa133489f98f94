/*
 * Categories used to classify authentication failures inside AuthError.
 */
package cl.quanolio.app.auth

enum class AuthErrorKind {
    INVALID_CREDENTIALS,
    EMAIL_NOT_CONFIRMED,
    RATE_LIMITED,
    NETWORK,
    SERVICE_UNAVAILABLE,
    PROVIDER_UNAVAILABLE,
    CONFIGURATION,
    UNKNOWN
}
