/*
 * Drives the sign-in flow for the navigation UI by publishing one AuthUiState through a StateFlow.
 * Session restore, password, Google ID token, token pair and PKCE code each call the session
 * repository; all but restore first clear local session data. On success, device registration for
 * push notifications runs in a child coroutine while the profile check picks Authenticated,
 * RequiresProfileCompletion or a retryable Error. Most entry points are guarded by isBusy, so a
 * request made while another is running is ignored. Sign-out deactivates the device, signs out,
 * clears local data and returns to Idle.
 */
package cl.quanolio.app.auth

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.quanolio.app.data.repository.IProfileRepository
import cl.quanolio.app.network.DeviceRegistrationRepository
import com.google.firebase.messaging.FirebaseMessaging
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import retrofit2.HttpException

/** Conveniencia para la UI: deshabilitar entradas mientras una operación de auth está en vuelo. */
fun AuthUiState.isBusy(): Boolean =
    this is AuthUiState.RestoringSession ||
        this is AuthUiState.SigningIn ||
        this is AuthUiState.CheckingProfile

/**
 * Launched work runs in viewModelScope and is cancelled when the ViewModel is cleared.
 */
class AuthViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
    private val profileRepository: IProfileRepository,
    private val deviceRegistrationRepository: DeviceRegistrationRepository,
    private val localSessionCleaner: LocalSessionCleaner
) : ViewModel() {

    /**
     * Starts at Idle rather than RestoringSession, so the busy guard in checkExistingSession lets
     * the first restore through.
     */
    private val _uiState = MutableStateFlow<AuthUiState>(AuthUiState.Idle)
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    fun checkExistingSession() {
        // Returns early while any restore, sign-in or profile check is running, so repeated calls
        // don't start parallel restores.
        if (_uiState.value.isBusy()) return

        viewModelScope.launch {
            _uiState.value = AuthUiState.RestoringSession

            // An exception from restore is mapped into an Error with no retry action, and the
            // coroutine ends without checking the profile.
            val state = try {
                sessionRepository.restore()
            } catch (cause: Throwable) {
                _uiState.value = AuthUiState.Error(AuthFailureMapper.map(cause))
                return@launch
            }
            if (state is SessionState.Authenticated) {
                // Registration runs in a child coroutine so the profile check below doesn't wait
                // on it; its failures are only logged and never change the UI state.
                launch {
                    try {
                        registerFcmDevice()
                    } catch (e: Exception) {
                        Log.e("AuthViewModel", "Error al registrar dispositivo en sesión restaurada", e)
                    }
                }

                evaluatePostAuthDestination()
            } else {
                // Any restored state other than Authenticated means there is no session, so the UI
                // goes back to Idle.
                _uiState.value = AuthUiState.Idle
            }
        }
    }

    /**
     * Reads the first emission of the profile flow, which is a Result. A profile with rut,
     * emergency contact name and emergency phone all non-blank gives Authenticated. A profile
     * missing any of them gives RequiresProfileCompletion. A failed Result or a thrown exception
     * gives a network Error whose retry action is CheckProfile, which retryPostAuthCheck re-runs.
     */
    private suspend fun evaluatePostAuthDestination() {
        _uiState.value = AuthUiState.CheckingProfile

        val profileResult = try {
            // first() suspends until one value arrives and then stops collecting; it throws
            // NoSuchElementException if the flow completes empty, which the catch below also turns
            // into the retryable error.
            profileRepository.getUserProfile().first()
        } catch (cause: Exception) {
            _uiState.value = AuthUiState.Error(
                error = AuthError(
                    kind = AuthErrorKind.NETWORK,
                    message = "No pudimos verificar tu perfil. Revisa la conexión e inténtalo nuevamente."
                ),
                retry = AuthRetryAction.CheckProfile
            )
            return
        }

        try {
            val profile = profileResult.getOrNull()

            if (profile != null) {
                // isNullOrBlank treats null, an empty string and whitespace as missing; for
                // example, a rut of two spaces with both contact fields set still leads to
                // RequiresProfileCompletion.
                val hasRut = !profile.rut.isNullOrBlank()
                val hasEmergencyName = !profile.nombreContactoEmergencia.isNullOrBlank()
                val hasEmergencyPhone = !profile.telefonoContactoEmergencia.isNullOrBlank()

                if (hasRut && hasEmergencyName && hasEmergencyPhone) {
                    _uiState.value = AuthUiState.Authenticated
                } else {
                    _uiState.value = AuthUiState.RequiresProfileCompletion
                }
                return
            }

            // HTTP 404 or 428 from the profile lookup sends the user to profile completion
            val httpError = profileResult.exceptionOrNull() as? HttpException
            // For a non-HTTP cause, httpError is null, so both comparisons are false and the else
            // branch reports a retryable network error; a 500 response also lands there.
            if (httpError?.code() == 404 || httpError?.code() == 428) {
                _uiState.value = AuthUiState.RequiresProfileCompletion
            } else {
                _uiState.value = AuthUiState.Error(
                    error = AuthError(
                        kind = AuthErrorKind.NETWORK,
                        message = "No pudimos verificar tu perfil. Revisa la conexión e inténtalo nuevamente."
                    ),
                    retry = AuthRetryAction.CheckProfile
                )
            }
        } catch (cause: Exception) {
            _uiState.value = AuthUiState.Error(
                error = AuthError(
                    kind = AuthErrorKind.NETWORK,
                    message = "No pudimos verificar tu perfil. Revisa la conexión e inténtalo nuevamente."
                ),
                retry = AuthRetryAction.CheckProfile
            )
        }
    }

    fun login(email: String, password: String) {
        // Blank input is checked before the busy guard, so this error replaces the current state
        // at once without calling the repository.
        if (email.isBlank() || password.isBlank()) {
            _uiState.value = AuthUiState.Error(
                AuthError(
                    kind = AuthErrorKind.INVALID_CREDENTIALS,
                    message = "Ingresa tu correo y contraseña."
                )
            )
            return
        }
        if (_uiState.value.isBusy()) return

        // The state is set before launching, so a second call made right after sees SigningIn and
        // stops at the busy guard.
        _uiState.value = AuthUiState.SigningIn(AuthProvider.PASSWORD)

        viewModelScope.launch {
            // Local session data is cleared before the repository call, so the sign-in starts with
            // no leftover local state.
            localSessionCleaner.clear()
            val result = sessionRepository.signIn(email, password)

            // On success the state moves on through CheckingProfile; on failure the cause is
            // mapped to an Error with no retry action.
            result.onSuccess {
                launch {
                    try {
                        registerFcmDevice()
                    } catch (e: Exception) {
                        Log.e("AuthViewModel", "Error al registrar el dispositivo tras login", e)
                    }
                }
                evaluatePostAuthDestination()
            }

            result.onFailure { cause ->
                _uiState.value = AuthUiState.Error(AuthFailureMapper.map(cause))
            }
        }
    }

    fun loginWithGoogle(idToken: String) {
        val currentState = _uiState.value
        // Data class equality lets a call through while the state is already SigningIn(GOOGLE),
        // such as the state set by onGoogleSignInStarted, while SigningIn(PASSWORD) or any other
        // busy state still returns.
        if (currentState.isBusy() && currentState != AuthUiState.SigningIn(AuthProvider.GOOGLE)) return

        _uiState.value = AuthUiState.SigningIn(AuthProvider.GOOGLE)

        viewModelScope.launch {
            localSessionCleaner.clear()
            val result = sessionRepository.signInWithGoogle(idToken)

            result.onSuccess {
                launch {
                    try {
                        registerFcmDevice()
                    } catch (e: Exception) {
                        Log.e("AuthViewModel", "Error al registrar el dispositivo tras Google", e)
                    }
                }
                evaluatePostAuthDestination()
            }

            result.onFailure { cause ->
                _uiState.value = AuthUiState.Error(AuthFailureMapper.map(cause))
            }
        }
    }

    fun loginWithTokens(accessToken: String, refreshToken: String?) {
        // Any SigningIn state passes, whatever its provider, while RestoringSession and
        // CheckingProfile block the call.
        if (_uiState.value.isBusy() && _uiState.value !is AuthUiState.SigningIn) return
        _uiState.value = AuthUiState.SigningIn(AuthProvider.GOOGLE)

        viewModelScope.launch {
            localSessionCleaner.clear()
            val result = sessionRepository.signInWithTokens(accessToken, refreshToken)
            result.onSuccess {
                launch {
                    try {
                        registerFcmDevice()
                    } catch (e: Exception) {
                        Log.e("AuthViewModel", "Error al registrar el dispositivo tras Google OAuth", e)
                    }
                }
                evaluatePostAuthDestination()
            }
            result.onFailure { cause ->
                _uiState.value = AuthUiState.Error(AuthFailureMapper.map(cause))
            }
        }
    }

    fun loginWithAuthorizationCode(code: String, verifier: String) {
        // Same guard as loginWithTokens: any SigningIn state passes, other busy states block.
        if (_uiState.value.isBusy() && _uiState.value !is AuthUiState.SigningIn) return
        _uiState.value = AuthUiState.SigningIn(AuthProvider.GOOGLE)

        viewModelScope.launch {
            localSessionCleaner.clear()
            val result = sessionRepository.exchangePkceCode(code, verifier)
            result.onSuccess {
                launch {
                    // runCatching drops any failure without logging; registerFcmDevice already
                    // logs its own exceptions.
                    runCatching { registerFcmDevice() }
                }
                evaluatePostAuthDestination()
            }
            result.onFailure { cause ->
                _uiState.value = AuthUiState.Error(AuthFailureMapper.map(cause))
            }
        }
    }

    fun logout() {
        viewModelScope.launch {
            clearSession()
        }
    }

    fun switchAccount(onComplete: () -> Unit = {}) {
        viewModelScope.launch {
            clearSession()
            // onComplete runs only after clearSession has finished, so the caller sees a cleared
            // session and Idle state.
            onComplete()
        }
    }

    /**
     * Device deactivation and signOut share one try, so if deactivation throws, signOut is not
     * reached. Either way, local data is then cleared and the state ends as Idle.
     */
    suspend fun clearSession() {
        try {
            deviceRegistrationRepository.deactivateCurrentDevice()
            sessionRepository.signOut()
        } catch (e: Exception) {
            Log.e("AuthViewModel", "Error al cerrar sesión en authRepository", e)
        }
        localSessionCleaner.clear()
        _uiState.value = AuthUiState.Idle
    }

    /**
     * Only changes the UI state; the session and local data are left as they are.
     */
    fun resetState() {
        _uiState.value = AuthUiState.Idle
    }

    fun retryPostAuthCheck() {
        // Re-runs only the profile check that the CheckProfile retry action stands for, and does
        // nothing while busy.
        if (_uiState.value.isBusy()) return
        viewModelScope.launch {
            evaluatePostAuthDestination()
        }
    }

    /**
     * Putting the state in SigningIn(GOOGLE) makes isBusy block other entry points while
     * loginWithGoogle still accepts the state.
     */
    fun onGoogleSignInStarted() {
        _uiState.value = AuthUiState.SigningIn(AuthProvider.GOOGLE)
    }

    fun onGoogleCredentialCancelled() {
        _uiState.value = AuthUiState.Idle
    }

    /**
     * Both Google error handlers set PROVIDER_UNAVAILABLE with canRetry true and no retry action.
     */
    fun onGoogleCredentialUnavailable(customMessage: String? = null) {
        _uiState.value = AuthUiState.Error(
            error = AuthError(
                kind = AuthErrorKind.PROVIDER_UNAVAILABLE,
                message = customMessage ?: "No hay una cuenta de Google disponible en este dispositivo.",
                canRetry = true
            )
        )
    }

    fun onGoogleAuthError(message: String) {
        _uiState.value = AuthUiState.Error(
            error = AuthError(
                kind = AuthErrorKind.PROVIDER_UNAVAILABLE,
                message = message,
                canRetry = true
            )
        )
    }

    /**
     * Subscription runs only after registration succeeds; any exception from either step is logged
     * here and never reaches the UI state.
     */
    private suspend fun registerFcmDevice() {
        try {
            deviceRegistrationRepository.registerCurrentDevice()
            subscribeToUserTopic()
        } catch (e: Exception) {
            Log.e("AuthViewModel", "Error al registrar dispositivo para notificaciones", e)
        }
    }

    /**
     * Subscribes to "user_" followed by the user id, so an id "abc" gives the topic "user_abc". A
     * null or blank id skips the subscription. The await suspends until the Firebase task
     * finishes, and a failure is only logged.
     */
    private suspend fun subscribeToUserTopic() {
        val userId = sessionRepository.userId()
        if (userId.isNullOrBlank()) return

        val topic = "user_$userId"
        try {
            FirebaseMessaging.getInstance().subscribeToTopic(topic).await()
            Log.d("AuthViewModel", "Suscrito al topic: $topic")
        } catch (e: Exception) {
            Log.e("AuthViewModel", "Error al suscribirse al topic $topic", e)
        }
    }
}
