package cl.quanolio.app.auth

/** Estado del registro, publicado por RegisterViewModel. */
sealed interface RegisterUiState {
    data object Idle : RegisterUiState
    data object Loading : RegisterUiState
    data object Success : RegisterUiState
    /** La cuenta existe, pero no hay sesión hasta que se confirme el correo. */
    data object RequiresEmailConfirmation : RegisterUiState
    data class Error(val message: String) : RegisterUiState
}
