package cl.quanolio.app.auth

/** Estado consistente de la sesión de auth expuesto a la UI de navegación. */
sealed interface AuthUiState {
    /** Esperando a que se restaure la sesión inicial. */
    data object RestoringSession : AuthUiState

    /** Sin sesión activa. */
    data object Idle : AuthUiState

    /** Inicio de sesión con [provider] en curso. */
    data class SigningIn(val provider: AuthProvider) : AuthUiState

    /** Confirmando si la sesión corresponde a un usuario ya registrado. */
    data object CheckingProfile : AuthUiState

    /** Autenticado, pero el perfil aún no está completo. */
    data object RequiresProfileCompletion : AuthUiState

    /** Autenticado. */
    data object Authenticated : AuthUiState

    /** Falla de auth. [retry] indica si hay una operación reintentable. */
    data class Error(val error: AuthError, val retry: AuthRetryAction? = null) : AuthUiState
}
