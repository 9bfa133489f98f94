/*
 * Checks that each way a session ends clears both the stored tokens and the user's rows in the
 * on-disk gudi_database, and that the server drops the session. Sign-out, revoking all sessions
 * and account deletion run through ProfileViewModel. SupabaseRefreshAuthenticator is driven
 * directly to show that an unreachable server leaves the session in place and that the session is
 * renewed once the server is back. The last test lets a profile load refresh an expired token,
 * then makes the refresh fail and expects everything cleared.
 */
package cl.quanolio.app.auth

import androidx.room.Room
import cl.quanolio.app.AppTest
import cl.quanolio.app.data.local.ChatMessageEntity
import cl.quanolio.app.data.local.GudiDatabase
import cl.quanolio.app.data.local.OfflineCheckInEntity
import cl.quanolio.app.data.repository.SecureTokenStorage
import cl.quanolio.app.network.SupabaseRefreshAuthenticator
import cl.quanolio.app.profile.ui.ProfileViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import stubs.backend.AuthRoutes
import stubs.backend.StubBackend

class SessionEndTest : AppTest() {
    private fun storage() = SecureTokenStorage(app)

    /** Signs in and leaves the user's rows in the local database, as the app would. */
    private fun signedInWithLocalRows(): String {
        val account = stubUser()
        signIn()
        // Opens the same named database that assertNoLocalSession reads. Closing it afterwards
        // releases this connection before the session is ended.
        Room.databaseBuilder(app, GudiDatabase::class.java, "gudi_database").build().apply {
            runBlocking {
                chatDao().insertMessage(ChatMessageEntity(role = "user", content = "hola", userId = account.id))
                // One chat message and one offline check-in are tied to the user, so the cleanup
                // of both tables is checked.
                appDao().insertOfflineCheckIn(OfflineCheckInEntity(mood = "mal", emoji = "😔", userId = account.id, clientRequestId = "r1", timestamp = 1))
            }
            close()
        }
        return account.id
    }

    private fun assertNoLocalSession(userId: String) {
        assertFalse(storage().hasTokens())
        val db = Room.databaseBuilder(app, GudiDatabase::class.java, "gudi_database").build()
        runBlocking {
            assertEquals(emptyList<Any>(), db.chatDao().getAllMessages(userId).first())
            assertEquals(emptyList<Any>(), db.appDao().getOfflineCheckIns(userId))
        }
        db.close()
    }

    /**
     * Runs one ProfileViewModel action that takes a completion callback and waits until that
     * callback fires. The receiver lambda lets each test pick the action.
     */
    private fun ended(action: ProfileViewModel.(() -> Unit) -> Unit): ProfileViewModel {
        val profile = viewModel<ProfileViewModel>()
        var done = false
        profile.action { done = true }
        waitFor("session end") { done }
        return profile
    }

    @Test
    fun signOutEndsTheSessionHereAndOnTheServer() {
        val userId = signedInWithLocalRows()
        ended { onDone -> logout(onDone) }
        assertNoLocalSession(userId)
        assertTrue(backend.sessions.values.none { it.userId == userId })
    }

    @Test
    fun revokingAllSessionsAndDeletingTheAccountSignOutToo() {
        val userId = signedInWithLocalRows()
        // A second device of the same user.
        synchronized(backend) { AuthRoutes.sessionJson(backend, backend.accounts.getValue("ana@example.cl")); Unit }
        ended { onDone -> revokeAllSessions(onDone) }
        assertTrue(backend.sessions.values.none { it.userId == userId })
        assertNoLocalSession(userId)

        signIn()
        // deleteAccount reports a Boolean. The wait ends only when it is true, so a failed
        // deletion would time out.
        ended { onDone -> deleteAccount { ok -> if (ok) onDone() } }
        // Exactly one deletion request, for this user.
        assertEquals(listOf(userId), backend.deletionRequests)
        assertNoLocalSession(userId)
    }

    @Test
    fun aRefreshThatCannotReachTheServerKeepsTheSession() {
        val userId = signedInWithLocalRows()
        val database = Room.databaseBuilder(app, GudiDatabase::class.java, "gudi_database").build()
        // The authenticator is built over the on-disk database so its effect on the user's rows
        // can be checked.
        val authenticator = SupabaseRefreshAuthenticator(SupabaseSessionRepository(storage()), LocalSessionCleaner(database, storage()))
        val expired = Response.Builder().request(Request.Builder().url("${StubBackend.baseUrl}/api/perfil/").build())
            .protocol(Protocol.HTTP_1_1).code(401).message("Unauthorized").build()
        StubBackend.stop()
        // With the backend stopped, authenticate returns null, yet the tokens and the stored
        // message remain.
        assertNull(authenticator.authenticate(null, expired))
        assertTrue(storage().hasTokens())
        assertEquals(1, runBlocking { database.chatDao().getAllMessages(userId).first() }.size)

        // Back online, the kept refresh token renews the session.
        StubBackend.start(reset = false)
        // A non-null result is the retried request, and it must carry an Authorization header.
        assertNotNull(authenticator.authenticate(null, expired)!!.header("Authorization"))
        database.close()
    }

    @Test
    fun anExpiredTokenIsRefreshedOnceAndAFailedRefreshClearsTheSession() {
        val userId = stubUser().id
        signIn()
        val firstToken = runBlocking { storage().getAccessToken() }
        // Marks every stub session expired, so the first profile load has to refresh.
        synchronized(backend) { backend.sessions.values.forEach { it.expiresAt = 0 } }
        val profile = viewModel<ProfileViewModel>()
        waitFor("profile") { profile.uiState.value.profileData != null }
        val renewed = runBlocking { storage().getAccessToken() }
        assertNotNull(renewed)
        // The refresh produced a different access token.
        assertNotEquals(firstToken, renewed)

        // With no sessions left the refresh fails, so the second load ends in an error and the
        // tokens and rows are cleared.
        synchronized(backend) { backend.sessions.clear() }
        val second = viewModel<ProfileViewModel>()
        waitFor("profile error") { second.uiState.value.errorMessage != null }
        assertNull(runBlocking { storage().getAccessToken() })
        assertNoLocalSession(userId)
    }
}
