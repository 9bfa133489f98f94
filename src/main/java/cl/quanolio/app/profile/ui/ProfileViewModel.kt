/*
 * Backs the profile screen by exposing one ProfileUiState flow that every action below changes
 * through copy-based updates. Profile data is collected from the profile repository when the view
 * model is created and again on retry or after a successful edit. Edits, account deletion, session
 * revocation, notification preferences and support reports call the repository or GudiApi and
 * report back through the state and optional callbacks. Logout, revocation and deletion all end in
 * clearSession, which resets the state to a fresh ProfileUiState.
 */
package cl.quanolio.app.profile.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.quanolio.app.auth.LocalSessionCleaner
import cl.quanolio.app.auth.SessionRepository
import cl.quanolio.app.data.repository.IProfileRepository
import cl.quanolio.app.network.DeviceRegistrationRepository
import cl.quanolio.app.network.GudiApi
import cl.quanolio.app.network.model.CreateSupportTicketRequest
import cl.quanolio.app.ui.theme.isRutValid
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ProfileViewModel @Inject constructor(
    private val repository: IProfileRepository,
    private val sessionRepository: SessionRepository,
    private val deviceRegistrationRepository: DeviceRegistrationRepository,
    private val localSessionCleaner: LocalSessionCleaner,
    private val gudiApi: GudiApi
) : ViewModel() {

    /**
     * Single source of truth for the screen; all writers use update so that concurrent coroutines
     * each apply their change to the latest value.
     */
    private val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    init {
        loadProfile()
    }

    fun retryLoadProfile() {
        loadProfile()
    }

    fun clearActionError() {
        _uiState.update { it.copy(actionErrorMessage = null) }
    }

    /**
     * Each emission from the repository flow is folded into the state, so a flow that emits more
     * than once keeps refreshing profileData until it completes.
     */
    private fun loadProfile() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            repository.getUserProfile().collect { result ->
                result.fold(
                    onSuccess = { data ->
                        _uiState.update {
                            it.copy(
                                isLoading = false,
                                profileData = data,
                                errorMessage = null
                            )
                        }
                    },
                    onFailure = { error ->
                        val message = error.message
                        _uiState.update {
                            // With no profile loaded yet, the failure becomes the screen-level
                            // errorMessage; once data exists it goes to actionErrorMessage, so the
                            // loaded profile stays visible.
                            if (it.profileData == null) {
                                it.copy(isLoading = false, errorMessage = message)
                            } else {
                                it.copy(isLoading = false, actionErrorMessage = message)
                            }
                        }
                    }
                )
            }
        }
    }

    fun updateProfile(
        nombres: String,
        apellidos: String,
        username: String,
        rut: String?,
        nombreEmergencia: String?,
        telEmergencia: String?,
        relEmergencia: String?,
        fechaNacimiento: String? = null,
        onResult: (Boolean) -> Unit
    ) {
        // A null or blank RUT skips validation and is passed on to the repository unchanged.
        if (!rut.isNullOrBlank()) {
            // The regex needs digits, a hyphen and one check character, so "12345678-9" passes it
            // but "12.345.678-9" fails on the dots; a value that passes must also satisfy
            // isRutValid.
            if (!rut.matches(Regex("^[0-9]+-[0-9Kk]$")) || !rut.isRutValid()) {
                val errorMessage = "Formato o dígito verificador de RUT inválido (ej: 12345678-9)"
                _uiState.update {
                    if (it.profileData == null) {
                        // Without loaded data the error is set in both fields so it shows
                        // whichever message the screen is currently rendering.
                        it.copy(errorMessage = errorMessage, actionErrorMessage = errorMessage)
                    } else {
                        it.copy(actionErrorMessage = errorMessage)
                    }
                }
                // Validation failures report false synchronously and never reach the repository or
                // toggle isLoading.
                onResult(false)
                return
            }
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null, actionErrorMessage = null) }
            
            val result = repository.updateProfile(
                nombres = nombres,
                apellidos = apellidos,
                username = username,
                rut = rut,
                nombreContactoEmergencia = nombreEmergencia,
                telefonoContactoEmergencia = telEmergencia,
                relacionContactoEmergencia = relEmergencia,
                fechaNacimiento = fechaNacimiento
            )
            
            // On success loadProfile sets isLoading back to true, so the spinner can show again
            // until the refreshed profile arrives.
            result.onSuccess {
                _uiState.update { it.copy(isLoading = false, errorMessage = null, actionErrorMessage = null) }
                loadProfile() // Refresh
                onResult(true)
            }.onFailure { error ->
                val errorMessage = error.message ?: "Error al actualizar perfil"
                _uiState.update {
                    if (it.profileData == null) {
                        it.copy(isLoading = false, errorMessage = errorMessage, actionErrorMessage = errorMessage)
                    } else {
                        it.copy(isLoading = false, actionErrorMessage = errorMessage)
                    }
                }
                onResult(false)
            }
        }
    }

    fun logout(onComplete: () -> Unit = {}) {
        viewModelScope.launch {
            clearSession()
            onComplete()
        }
    }

    /**
     * The session is cleared only after the server confirms the revocation; on failure the user
     * stays signed in and only actionErrorMessage changes, and onComplete is not called.
     */
    fun revokeAllSessions(onComplete: () -> Unit) {
        viewModelScope.launch {
            repository.revokeAllSessions().fold(
                onSuccess = {
                    clearSession()
                    onComplete()
                },
                onFailure = { error ->
                    _uiState.update {
                        it.copy(actionErrorMessage = error.message ?: "No fue posible cerrar las sesiones.")
                    }
                }
            )
        }
    }

    fun deleteAccount(onResult: (Boolean) -> Unit) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, actionErrorMessage = null) }
            val result = repository.deleteAccount()
            // On success clearSession replaces the whole state, which is what resets isLoading
            // here; only the failure branch clears it explicitly.
            if (result.isSuccess) {
                clearSession()
                onResult(true)
            } else {
                val errorMsg = result.exceptionOrNull()?.message ?: "Error al eliminar cuenta"
                _uiState.update { it.copy(isLoading = false, actionErrorMessage = errorMsg) }
                onResult(false)
            }
        }
    }

    /**
     * Uses its own loading and error flags, separate from the profile ones, so a preferences
     * failure does not hide the profile.
     */
    fun loadNotificationPreferences() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingPreferences = true, preferencesError = false) }
            try {
                // Any exception from the call becomes preferencesError = true; the previous
                // notificationPreferences value is left as it was.
                val prefs = gudiApi.getNotificationPreferences()
                _uiState.update {
                    it.copy(
                        isLoadingPreferences = false,
                        preferencesError = false,
                        notificationPreferences = prefs
                    )
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(isLoadingPreferences = false, preferencesError = true)
                }
            }
        }
    }

    /**
     * Sends a single-entry map with just the changed field; the state then takes whatever
     * preferences object the server returns.
     */
    fun updateNotificationPreference(field: String, value: Boolean) {
        viewModelScope.launch {
            _uiState.update { it.copy(isUpdatingPreferences = true, actionErrorMessage = null) }
            try {
                val updates = mapOf(field to value)
                val updated = gudiApi.updateNotificationPreferences(updates)
                _uiState.update {
                    it.copy(
                        isUpdatingPreferences = false,
                        notificationPreferences = updated
                    )
                }
            } catch (e: Exception) {
                // On failure notificationPreferences is not rolled back or touched, so it still
                // shows the last value the server returned.
                _uiState.update {
                    it.copy(
                        isUpdatingPreferences = false,
                        actionErrorMessage = "No pudimos actualizar las preferencias."
                    )
                }
            }
        }
    }

    fun sendSupportTicket(description: String, onResult: (Boolean, String?) -> Unit) {
        // Trimming first means input made only of whitespace is rejected here without launching a
        // coroutine or touching the state.
        val desc = description.trim()
        if (desc.isBlank()) {
            onResult(false, "Por favor describe el inconveniente.")
            return
        }

        val appVersion = runCatching {
            "1.2.4-pilot"
        }.getOrElse { "1.1.0" }

        viewModelScope.launch {
            // An earlier success message is cleared so it cannot be shown alongside a new
            // submission.
            _uiState.update { it.copy(isSubmittingSupport = true, supportSuccessMessage = null) }
            try {
                val req = CreateSupportTicketRequest(
                    code = "UNKNOWN_ERROR",
                    description = desc,
                    clientType = "android",
                    clientVersion = appVersion,
                    route = "/perfil"
                )
                val resp = gudiApi.createSupportTicket(req)
                // A non-2xx response and a thrown exception get different messages, so the user
                // can tell a rejected report from a connection failure.
                if (resp.isSuccessful) {
                    val successMsg = "Ticket de soporte recibido. Nuestro equipo lo revisará prontamente."
                    _uiState.update {
                        it.copy(isSubmittingSupport = false, supportSuccessMessage = successMsg)
                    }
                    onResult(true, successMsg)
                } else {
                    _uiState.update { it.copy(isSubmittingSupport = false) }
                    onResult(false, "No fue posible enviar el reporte. Intenta más tarde.")
                }
            } catch (e: Exception) {
                _uiState.update { it.copy(isSubmittingSupport = false) }
                onResult(false, "Error de conexión al enviar el reporte.")
            }
        }
    }

    /**
     * Does not switch dispatchers itself, so callers run it inside their own coroutine, as logout,
     * revokeAllSessions and deleteAccount do.
     */
    suspend fun clearSession() {
        // Device deactivation failures must not block sign-out
        runCatching { deviceRegistrationRepository.deactivateCurrentDevice() }
        sessionRepository.signOut()
        localSessionCleaner.clear()
        // Replaces the state wholesale rather than copying it, which also drops notification
        // preferences, messages and in-progress flags.
        _uiState.value = ProfileUiState(isLoading = false, profileData = null)
    }
}
