/*
 * Listens for lifecycle start and stop events. On each start it checks off the main thread whether
 * tokens are stored and biometric unlock is enabled. If so, it restores the session and, only for
 * an authenticated state, requests biometric unlock on the main thread. setCoroutineScope must be
 * called first.
 */
package cl.quanolio.app.auth

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import cl.quanolio.app.data.repository.SecureTokenStorage
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Singleton
class AppLockManager @Inject constructor(
    private val context: Context,
    private val biometricAuthManager: BiometricAuthManager,
    private val sessionRepository: SessionRepository,
    private val secureTokenStorage: SecureTokenStorage
) : LifecycleObserver {

    /**
     * Null until setCoroutineScope runs; while null, checkAndUnlock launches nothing and starts
     * are ignored.
     */
    private var coroutineScope: CoroutineScope? = null

    fun setCoroutineScope(scope: CoroutineScope) {
        coroutineScope = scope
    }

    private var isAppInBackground = false

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppStart() {
        isAppInBackground = false
        checkAndUnlock()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppStop() {
        isAppInBackground = true
    }

    private fun checkAndUnlock() {
        coroutineScope?.launch(Dispatchers.IO) {
            val hasSession = secureTokenStorage.hasTokens()
            val isBiometricEnabled = biometricAuthManager.isBiometricEnabled()
            // Restore runs only when both checks pass, so users without tokens or biometrics skip
            // it.
            if (hasSession && isBiometricEnabled) {
                val state = sessionRepository.restore()
                if (state is SessionState.Authenticated) {
                    // The unlock request goes back to the main dispatcher after the IO work.
                    withContext(Dispatchers.Main) {
                        requestBiometricUnlock()
                    }
                }
            }
        }
    }

    private fun requestBiometricUnlock() {
    }
}
