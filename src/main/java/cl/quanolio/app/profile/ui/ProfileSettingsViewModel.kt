package cl.quanolio.app.profile.ui

import androidx.lifecycle.viewModelScope
import cl.quanolio.app.data.repository.IProfileRepository
import cl.quanolio.app.network.GudiApi
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for the Profile Settings screen.
 *
 * Responsibilities:
 * - Load user profile data from [IProfileRepository]
 * - Persist notification preference toggle via [GudiApi.updateNotificationPreferences]
 * - Expose [UiState] as a single [StateFlow] for the screen to collect
 */
class ProfileSettingsViewModel @Inject constructor(
    private val repository: IProfileRepository,
    private val gudiApi: GudiApi
) : ProfileFeatureViewModel() {

    data class UiState(
        val isLoading: Boolean = false,
        val error: String? = null,
        val avatarUrl: String? = null,
        val displayName: String = "",
        val email: String = "",
        val notificationsEnabled: Boolean = true
    )

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    init {
        loadProfile()
    }

    fun loadProfile() {
        viewModelScope.launch {
            // Clears any error left by an earlier load.
            _uiState.update { it.copy(isLoading = true, error = null) }

            // Load notification preference from backend
            val notifEnabled = runCatching {
                // Any failure here falls back to true, the same as the UiState default, so profile
                // loading still goes ahead.
                gudiApi.getNotificationPreferences().push
            }.getOrDefault(true)

            // Every emission reuses the single preference value fetched above.
            repository.getUserProfile().collect { result ->
                result.onSuccess { profile ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            displayName = profile.name.ifBlank { profile.displayName },
                            email = profile.email,
                            notificationsEnabled = notifEnabled
                        )
                    }
                }.onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
            }
        }
    }

    fun updateNotifications(enabled: Boolean) {
        viewModelScope.launch {
            runCatching {
                val response = gudiApi.updateNotificationPreferences(mapOf("push" to enabled))
                // The state takes the value the server returns, not the requested one; if the call
                // fails, notificationsEnabled keeps its previous value and the error is shown.
                _uiState.update { it.copy(notificationsEnabled = response.push) }
            }.onFailure {
                _uiState.update { it.copy(error = "No pudimos actualizar las preferencias.") }
            }
        }
    }
}
