/*
 * Runs AuthViewModel.checkExistingSession against a session that always restores as authenticated,
 * with the profile lookup replaced by a flow that emits one chosen Result. It then checks the
 * settled AuthUiState. Each gate call builds a fresh view model over an in-memory Room database,
 * so no rows carry over between calls. A 404 or 428 answer, or a profile whose emergency phone is
 * blank, leads to profile completion. A full profile authenticates. A 500 becomes a NETWORK error
 * whose retry action rechecks the profile.
 */
package cl.quanolio.app.auth

import androidx.room.Room
import cl.quanolio.app.AppTest
import cl.quanolio.app.data.local.GudiDatabase
import cl.quanolio.app.data.repository.IProfileRepository
import cl.quanolio.app.data.repository.SecureTokenStorage
import cl.quanolio.app.data.repository.UserProfileData
import cl.quanolio.app.network.DeviceRegistrationRepository
import cl.quanolio.app.network.GudiApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOf
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit

/** The profile gate's verdicts for a restored session, with the profile lookup answering as told. */
class AuthGateTest : AppTest() {
    /**
     * Its restore() always answers user u1, while state stays Loading and userId and accessToken
     * answer null. That way only the restore result steers the gate.
     */
    private class RestoredSession : SessionRepository {
        override val state: StateFlow<SessionState> = MutableStateFlow(SessionState.Loading)
        override suspend fun restore(): SessionState = SessionState.Authenticated(AuthenticatedUser("u1", "a@b.cl", null))
        override suspend fun userId(): String? = null
        override suspend fun accessToken(): String? = null
        override suspend fun signIn(email: String, password: String) = TODO()
        override suspend fun signUp(email: String, password: String) = TODO()
        override suspend fun signInWithGoogle(idToken: String) = TODO()
        override suspend fun signInWithTokens(accessToken: String, refreshToken: String?) = TODO()
        override suspend fun exchangePkceCode(code: String, verifier: String) = TODO()
        override suspend fun signOut() = TODO()
        override suspend fun refresh() = TODO()
    }

    /**
     * Every repository member except getUserProfile answers success, so only the given profile
     * Result decides the verdict. The state is read once isBusy() turns false, which is the first
     * settled answer.
     */
    private fun gate(profile: Result<UserProfileData>): AuthUiState {
        val profiles = object : IProfileRepository {
            override fun getUserProfile() = flowOf(profile)
            override suspend fun logout() = Unit
            override suspend fun deleteAccount() = Result.success(Unit)
            override suspend fun revokeAllSessions() = Result.success(Unit)
            override suspend fun updateProfile(nombres: String, apellidos: String, username: String, rut: String?, nombreContactoEmergencia: String?,
                telefonoContactoEmergencia: String?, relacionContactoEmergencia: String?, fechaNacimiento: String?) = Result.success(Unit)
        }
        val session = RestoredSession()
        // Retrofit pointed at localhost with no converter factory, used only to construct
        // DeviceRegistrationRepository here.
        val api = Retrofit.Builder().baseUrl("http://localhost/").build().create(GudiApi::class.java)
        val database = Room.inMemoryDatabaseBuilder(app, GudiDatabase::class.java).build()
        val model = AuthViewModel(session, profiles, DeviceRegistrationRepository(api, session, SecureTokenStorage(app)),
            LocalSessionCleaner(database, SecureTokenStorage(app)))
        model.checkExistingSession()
        waitFor("verdict") { !model.uiState.value.isBusy() }
        return model.uiState.value
    }

    /**
     * Wraps an HTTP error response with the given status and a "{}" body as a failed profile
     * Result.
     */
    private fun http(code: Int): Result<UserProfileData> =
        Result.failure(HttpException(Response.error<Any>(code, "{}".toResponseBody())))

    /**
     * Builds a profile where only the RUT and the emergency phone vary; every other positional
     * field is fixed.
     */
    private fun profile(rut: String?, phone: String?) = UserProfileData("a@b.cl", true, "Ana", "Ana", "ana", rut, false, null,
        "Ana", "Pérez", "Luis", phone, "Hermano")

    @Test
    fun missingOrIncompleteProfilesGoToCompletionAndOtherFailuresOfferRetry() {
        assertEquals(AuthUiState.RequiresProfileCompletion, gate(http(404)))
        assertEquals(AuthUiState.RequiresProfileCompletion, gate(http(428)))
        // A phone made of a single space counts as missing, so an otherwise complete profile still
        // needs completion.
        assertEquals(AuthUiState.RequiresProfileCompletion, gate(Result.success(profile("12345678-5", " "))))
        assertEquals(AuthUiState.Authenticated, gate(Result.success(profile("12345678-5", "+56912345678"))))
        // A 500 is not one of the missing-profile answers, so it becomes an Error with kind
        // NETWORK and a CheckProfile retry.
        val error = gate(http(500)) as AuthUiState.Error
        assertEquals(AuthErrorKind.NETWORK, error.error.kind)
        assertEquals(AuthRetryAction.CheckProfile, error.retry)
    }
}
