/*
 * Holds the profile security screen's state in one StateFlow and runs two server actions through
 * the injected repository: revoking all sessions and deleting the account. Both actions set
 * loading, clear the error, await the repository Result, then on success clear local session data,
 * set a status message and call the caller's callback. On failure they store the error text
 * instead.
 */
package cl.quanolio.app.profile.ui

import androidx.lifecycle.viewModelScope
import cl.quanolio.app.auth.LocalSessionCleaner
import cl.quanolio.app.data.repository.IProfileRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ProfileSecurityViewModel @Inject constructor(
    private val repository: IProfileRepository,
    private val localSessionCleaner: LocalSessionCleaner,
) : ProfileFeatureViewModel() {

    /**
     * Only this class writes the mutable flow; the UI observes the read-only uiState view.
     */
    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /**
     * Replaces only biometricEnabled and keeps every other field; called with no argument, it sets
     * the flag to false.
     */
    fun loadSecurityState(biometricActive: Boolean = false) {
        _uiState.update { it.copy(biometricEnabled = biometricActive) }
    }

    fun setBiometricEnabled(enabled: Boolean) {
        _uiState.update { it.copy(biometricEnabled = enabled) }
    }

    /**
     * onComplete runs only on success, after local session data is cleared and the status message
     * is set, so code it triggers sees the final state; on failure it is never called.
     */
    fun revokeAllSessions(onComplete: () -> Unit = {}) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            val result = repository.revokeAllSessions()
            // Both branches reset isLoading; if the exception has no message, a fixed fallback
            // text is stored.
            result.fold(
                onSuccess = {
                    localSessionCleaner.clear()
                    _uiState.update { state ->
                        state.copy(
                            isLoading = false,
                            statusMessage = "Sesiones cerradas en todos los dispositivos.",
                        )
                    }
                    onComplete()
                },
                onFailure = { error ->
                    _uiState.update { state ->
                        state.copy(
                            isLoading = false,
                            error = error.message ?: "No se pudieron revocar las sesiones.",
                        )
                    }
                },
            )
        }
    }

    /**
     * Uses the same state sequence as revokeAllSessions, but calls deleteAccount instead.
     */
    fun requestAccountDeletion(onComplete: () -> Unit = {}) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            val result = repository.deleteAccount()
            result.fold(
                onSuccess = {
                    localSessionCleaner.clear()
                    _uiState.update { state ->
                        state.copy(
                            isLoading = false,
                            statusMessage = "Solicitud de eliminación registrada.",
                        )
                    }
                    onComplete()
                },
                onFailure = { error ->
                    _uiState.update { state ->
                        state.copy(
                            isLoading = false,
                            error = error.message ?: "No se pudo procesar la solicitud.",
                        )
                    }
                },
            )
        }
    }

    /**
     * No method in this class changes mfaEnabled, passkeysCount or activeSessions, so they keep
     * these defaults.
     */
    data class UiState(
        val isLoading: Boolean = false,
        val error: String? = null,
        val statusMessage: String? = null,
        val mfaEnabled: Boolean = false,
        val biometricEnabled: Boolean = false,
        val passkeysCount: Int = 0,
        val activeSessions: Int = 1,
    )
}
