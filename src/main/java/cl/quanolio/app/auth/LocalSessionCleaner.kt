package cl.quanolio.app.auth

import cl.quanolio.app.data.local.GudiDatabase
import cl.quanolio.app.data.repository.SecureTokenStorage
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

/**
 * Removes what a session leaves on the device: the stored tokens and the signed-in user's rows
 * (chat history and queued check-ins). The wellness tips cache is not per user and stays.
 */
class LocalSessionCleaner @Inject constructor(
    private val database: GudiDatabase,
    private val tokenStorage: SecureTokenStorage,
) {
    suspend fun clear() {
        tokenStorage.clear()
        clearUserRows()
    }

    /**
     * Blocking form for the session timeout, which runs on the main thread while an activity
     * starts. It makes no network request.
     */
    fun clearSynchronouslyForTimeout() {
        tokenStorage.clearSync()
        runBlocking { clearUserRows() }
    }

    private suspend fun clearUserRows() {
        database.chatDao().clearAllMessages()
        database.appDao().clearAllOfflineCheckIns()
    }
}
