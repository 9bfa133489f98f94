package cl.quanolio.app.auth

/** Conveniencia para la UI: deshabilitar entradas mientras una operación de auth está en vuelo. */
fun AuthUiState.isBusy(): Boolean =
    this is AuthUiState.RestoringSession ||
        this is AuthUiState.SigningIn ||
        this is AuthUiState.CheckingProfile
