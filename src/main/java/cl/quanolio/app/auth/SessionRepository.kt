/*
 * Declares the contract for creating, restoring, refreshing and ending a user session and for
 * reading its token and user id, with the live session exposed as a StateFlow.
 */
package cl.quanolio.app.auth

import java.io.UnsupportedEncodingException
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONException

interface SessionRepository {
    val state: StateFlow<SessionState>
    suspend fun restore(): SessionState
    suspend fun signIn(email: String, password: String): Result<AuthenticatedUser>
    @Throws(UnsupportedEncodingException::class, JSONException::class)
    suspend fun signUp(email: String, password: String): Result<AuthenticatedUser>
    suspend fun signInWithGoogle(idToken: String): Result<AuthenticatedUser>
    suspend fun signInWithTokens(accessToken: String, refreshToken: String?): Result<AuthenticatedUser>
    suspend fun exchangePkceCode(code: String, verifier: String): Result<AuthenticatedUser>
    suspend fun signOut()
    /**
     * RegisterViewModel treats a null or blank value here as an unconfirmed account.
     */
    suspend fun accessToken(): String?
    suspend fun userId(): String?
    suspend fun refresh(): Result<AuthenticatedUser>
}
