/*
 * Hands blocking code, such as the OkHttp token interceptor, the stored access token by blocking
 * its thread until the repository's suspend call returns.
 */
package cl.quanolio.app.network

import cl.quanolio.app.auth.SessionRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking

@Singleton
class SessionTokenProvider @Inject constructor(
    private val sessionRepository: SessionRepository
) {
    fun currentAccessToken(): String? = runBlocking {
        sessionRepository.accessToken()
    }
}
