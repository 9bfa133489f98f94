package cl.quanolio.app.network

import cl.quanolio.app.auth.LocalSessionCleaner
import cl.quanolio.app.auth.SessionRepository
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Answers a 401 by refreshing the session once and repeating the request with the new bearer. The
 * repeated request carries its own Authorization header, because application interceptors do not
 * run again for it. When the refresh is refused the local session is cleared and the 401 stands;
 * when it cannot reach the server the session is kept and the 401 stands.
 */
class SupabaseRefreshAuthenticator @Inject constructor(
    private val sessionRepository: SessionRepository,
    private val localSessionCleaner: LocalSessionCleaner,
) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        // A 401 to a request that already is the retry gives up, so a rejected new token cannot
        // loop.
        if (response.priorResponse != null) return null
        return runBlocking {
            val refreshed = sessionRepository.refresh()
            val token = refreshed.getOrNull()?.let { sessionRepository.accessToken() }
            if (token.isNullOrBlank()) {
                // A refresh that could not reach the server keeps the session for a later try.
                if (refreshed.exceptionOrNull() !is IOException) localSessionCleaner.clear()
                null
            } else {
                response.request.newBuilder().header("Authorization", "Bearer $token").build()
            }
        }
    }
}
