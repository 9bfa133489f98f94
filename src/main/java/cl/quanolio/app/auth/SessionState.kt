/*
 * Models the session as loading, anonymous, or authenticated with a user.
 */
package cl.quanolio.app.auth

sealed interface SessionState {
    data object Loading : SessionState
    data object Anonymous : SessionState
    data class Authenticated(val user: AuthenticatedUser) : SessionState
}
