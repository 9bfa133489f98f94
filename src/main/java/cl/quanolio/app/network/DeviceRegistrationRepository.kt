/*
 * Registers or deactivates this installation with the backend for a signed-in user, keying each
 * request by the stored installation id and returning any failure, including a non-successful HTTP
 * response, as a failed Result.
 */
package cl.quanolio.app.network

import cl.quanolio.app.auth.SessionRepository
import cl.quanolio.app.data.repository.SecureTokenStorage
import cl.quanolio.app.network.model.DeviceDeactivationRequest
import cl.quanolio.app.network.model.DeviceRegistration
import com.google.firebase.messaging.FirebaseMessaging
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.tasks.await

@Singleton
class DeviceRegistrationRepository @Inject constructor(
    private val api: GudiApi,
    internal val sessionRepository: SessionRepository,
    private val secureTokenStorage: SecureTokenStorage
) {
    suspend fun registerCurrentDevice(fcmToken: String? = null): Result<Unit> = runCatching {
        // With no signed-in user the call succeeds without contacting Firebase or the API.
        if (sessionRepository.userId().isNullOrBlank()) {
            return@runCatching
        }

        // A caller-supplied token skips the Firebase lookup; otherwise await suspends until the
        // token task completes and rethrows its failure into the Result.
        val token = fcmToken ?: FirebaseMessaging.getInstance().token.await()

        val installationId = secureTokenStorage.getOrCreateInstallationId()

        val response = api.registerDevice(
            DeviceRegistration(
                installationId = installationId,
                fcmToken = token,
                appVersion = "1.2.4-pilot"
            )
        )

        // An HTTP error status becomes an exception so runCatching reports failure.
        if (!response.isSuccessful) {
            throw IllegalStateException("No fue posible registrar este dispositivo.")
        }
    }

    suspend fun deactivateCurrentDevice(): Result<Unit> = runCatching {
        if (sessionRepository.userId().isNullOrBlank()) return@runCatching
        // Reads the id through the same storage call used at registration.
        val installationId = secureTokenStorage.getOrCreateInstallationId()
        val response = api.deactivateDevice(
            DeviceDeactivationRequest(installationId = installationId)
        )
        if (!response.isSuccessful) {
            throw IllegalStateException("No fue posible desactivar este dispositivo.")
        }
    }
}
