/*
 * Validates a sign-up form, then either creates an email account and uploads the profile, or for a
 * Google sign-in only uploads the profile. register runs its checks synchronously. At the first
 * failure it writes an Error to the shared state and returns. Only when every check passes does it
 * set Loading and launch a coroutine in viewModelScope. That coroutine calls SessionRepository for
 * sign-up and session data and GudiApi.updatePerfil for the profile, and it ends in Success,
 * RequiresEmailConfirmation or Error. The UI observes uiState and calls resetState to go back to
 * Idle.
 */
package cl.quanolio.app.auth

import android.util.Patterns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.quanolio.app.network.GudiApi
import cl.quanolio.app.ui.theme.formatRut
import cl.quanolio.app.ui.theme.isRutValid
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class RegisterViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
    private val api: GudiApi
) : ViewModel() {

    /**
     * Only this class writes the state; observers get the read-only view in uiState.
     */
    private val _uiState = MutableStateFlow<RegisterUiState>(RegisterUiState.Idle)
    val uiState: StateFlow<RegisterUiState> = _uiState.asStateFlow()

    /**
     * Checks run in this order: required fields, RUT, birth date, then the email-only checks. The
     * order decides which message the user sees. Email and password are never examined when
     * isGoogleSignIn is true.
     */
    fun register(
        nombres: String,
        apellidos: String,
        username: String,
        email: String,
        password: String,
        confirmPassword: String,
        birthDate: String,
        rut: String,
        acceptedTerms: Boolean,
        isGoogleSignIn: Boolean
    ) {
        // 1. Validaciones mínimas (Ignoramos email y password si es de Google)
        if (nombres.isBlank() || apellidos.isBlank() || username.isBlank() || birthDate.isBlank()) {
            _uiState.value = RegisterUiState.Error("Todos los campos obligatorios deben estar llenos")
            return
        }

        // Aseguramos un RUT formateado correctamente
        val formattedRutStr = if (rut.contains("-")) rut.trim().uppercase() else formatRut(rut)
        
        // Accepts only digits, a hyphen and one check digit, such as 12345678-9 or 12345678-K, and
        // isRutValid must also accept the result.
        if (formattedRutStr.isBlank() || !formattedRutStr.matches(Regex("^[0-9]+-[0-9Kk]$")) || !formattedRutStr.isRutValid()) {
            _uiState.value = RegisterUiState.Error("Debes ingresar un RUT válido (ej: 12345678-9)")
            return
        }

        // Fecha dd/MM/yyyy separada a mano y convertida a ISO yyyy-MM-dd
        val birthDateIso = try {
            // Example: 5/3/1990 splits into 5, 3 and 1990 and becomes 1990-03-05. A failed require
            // throws, and the catch below turns that into the date error.
            birthDate.split("/").let { parts ->
                require(parts.size == 3)
                require(parts.all { it.all(Char::isDigit) })
                "${parts[2].padStart(4, '0')}-${parts[1].padStart(2, '0')}-${parts[0].padStart(2, '0')}"
            }
        } catch (_: Exception) {
            _uiState.value = RegisterUiState.Error("Selecciona una fecha de nacimiento válida")
            return
        }

        // 2. Validaciones EXCLUSIVAS para registro por Email clásico
        if (!isGoogleSignIn) {
            val normalizedEmail = email.trim()
            if (!Patterns.EMAIL_ADDRESS.matcher(normalizedEmail).matches()) {
                _uiState.value = RegisterUiState.Error("Formato de correo inválido")
                return
            }
            // Needs at least 8 characters, one A–Z letter and one digit: Abcdefg1 passes, while
            // abcdefg1 fails.
            if (password.length < 8 || !password.matches(Regex(".*[A-Z].*")) || !password.matches(Regex(".*\\d.*"))) {
                _uiState.value = RegisterUiState.Error("La contraseña debe tener al menos 8 caracteres, una mayúscula y un número")
                return
            }
            if (password != confirmPassword) {
                _uiState.value = RegisterUiState.Error("Las contraseñas no coinciden")
                return
            }
        }

        // Loading is set only after every synchronous check has passed, so a rejected form never
        // shows Loading.
        _uiState.value = RegisterUiState.Loading
        
        viewModelScope.launch {
            // Any exception ends in Error below, including a failed signUp Result rethrown by
            // getOrThrow. The payload sends the trimmed username under both nombre_usuario and
            // username.
            try {
                // Datos del perfil a actualizar
                val payload = mapOf(
                    "rut" to formattedRutStr,
                    "nombres" to nombres.trim(),
                    "apellidos" to apellidos.trim(),
                    "nombre_usuario" to username.trim(),
                    "username" to username.trim(),
                    "fecha_nacimiento" to birthDateIso
                )

                // Google path: no account is created, and a missing user id aborts with an Error
                // before the profile update.
                if (isGoogleSignIn) {
                    val userId = sessionRepository.userId()
                    if (userId == null) {
                        throw Exception("No hay una sesión de Google activa")
                    }
                    // Usamos la API dedicada para actualizar solo el perfil
                    api.updatePerfil(payload)
                    _uiState.value = RegisterUiState.Success
                } else {
                    val clean = email.trim()
                    // 1. Intentamos registrar la cuenta en Supabase Auth
                    sessionRepository.signUp(clean, password).getOrThrow()
                    
                    // 2. Sin sesión activa tras el registro, falta confirmar el correo
                    val userId = sessionRepository.userId()
                    // The profile payload is not sent in this case, so it must be submitted again
                    // later.
                    if (userId == null) {
                        _uiState.value = RegisterUiState.RequiresEmailConfirmation
                        return@launch
                    }

                    // 3. Validar si hay token válido (a prueba de nulls)
                    val token = sessionRepository.accessToken()
                    // A null or blank token likewise stops before updatePerfil.
                    if (token.isNullOrBlank()) {
                        // Seguimos en estado de espera, el usuario arreglará esto por correo
                        _uiState.value = RegisterUiState.RequiresEmailConfirmation
                        return@launch
                    }

                    // 4. Subir los datos del perfil con la sesión activa
                    api.updatePerfil(payload)
                    _uiState.value = RegisterUiState.Success
                }
            } catch (e: Exception) {
                // Falls back to a fixed message when the exception carries none.
                _uiState.value = RegisterUiState.Error(e.message ?: "Error desconocido")
            }
        }
    }
    
    /**
     * Sets Idle unconditionally. If a request launched by register is still running, its result
     * will later overwrite this.
     */
    fun resetState() {
        _uiState.value = RegisterUiState.Idle
    }
}
