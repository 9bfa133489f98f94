package cl.quanolio.app.profile.ui

import cl.quanolio.app.auth.BiometricAuthManager

/** Stores whether biometric authentication is enabled. */
internal suspend fun BiometricAuthManager.applyBiometricEnabled(enabled: Boolean) {
    // Suspending wrapper, so callers must run it inside a coroutine.
    setBiometricEnabled(enabled)
}
