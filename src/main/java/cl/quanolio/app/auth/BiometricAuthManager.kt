/*
 * Wraps the AndroidX biometric prompt in a suspend function and keeps an on/off flag for the
 * biometric lock in SharedPreferences. authenticate first checks that strong biometrics are
 * available, then shows the prompt and suspends until a callback completes a CompletableDeferred:
 * true on success, false on error or cancel. The flag is read synchronously and written on the IO
 * dispatcher, both through the same preferences file and key.
 */
package cl.quanolio.app.auth

import android.content.Context
import android.os.CancellationSignal
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import javax.inject.Inject
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Shared by isBiometricEnabled and setBiometricEnabled; changing either name makes previously
 * saved values unreadable.
 */
private const val BIOMETRIC_PREFS = "gudi_biometric_prefs"
private const val KEY_BIOMETRIC_ENABLED = "biometric_enabled"

/**
 * Gestiona autenticación biométrica fuerte (huella digital, reconocimiento facial).
 */
class BiometricAuthManager @Inject constructor(
    private val context: Context
) {
    private val biometricManager = BiometricManager.from(context)

    /**
     * Verifica si el dispositivo soporta biometría fuerte.
     */
    fun canAuthenticate(): Boolean {
        val authenticators = BiometricManager.Authenticators.BIOMETRIC_STRONG
        val result = biometricManager.canAuthenticate(authenticators)
        // Any result other than BIOMETRIC_SUCCESS, such as missing hardware or no enrolled
        // biometrics, counts as unavailable.
        return result == BiometricManager.BIOMETRIC_SUCCESS
    }

    /**
     * Muestra el prompt biométrico de forma suspendida. Retorna true si la autenticación fue
     * exitosa, false si se canceló o falló.
     */
    suspend fun authenticate(
        activity: FragmentActivity,
        title: String = "Desbloquear Gudi",
        subtitle: String = "Usa tu huella o Face ID para acceder",
        description: String = "Tu sesión está protegida con biometría",
        negativeButtonText: String = "Cancelar"
    ): Boolean = coroutineScope {
        // Returns false without showing a prompt, so callers can't tell this case from a cancel.
        if (!canAuthenticate()) {
            return@coroutineScope false
        }

        val result = CompletableDeferred<Boolean>()
        // Callbacks are delivered on the main thread through this executor.
        val executor = ContextCompat.getMainExecutor(context)
        val cancellationSignal = CancellationSignal()

        val authenticationCallback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                // The isCompleted check keeps only the first outcome; any later callback is
                // ignored.
                if (!result.isCompleted) {
                    result.complete(false)
                }
            }

            override fun onAuthenticationSucceeded(authenticationResult: BiometricPrompt.AuthenticationResult) {
                if (!result.isCompleted) {
                    result.complete(true)
                }
            }

            // A failed match leaves the prompt open and doesn't complete the deferred, so
            // authenticate keeps waiting for success or an error, which includes pressing the
            // negative button.
            override fun onAuthenticationFailed() {
                // No hacer nada, el usuario puede reintentar en el prompt
            }
        }

        val biometricPrompt = BiometricPrompt(
            activity,
            executor,
            authenticationCallback
        )

        // A negative button text is required when only biometric authenticators are allowed, or
        // build() throws. Turning off confirmation lets passive methods such as face unlock finish
        // without an extra tap.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setSubtitle(subtitle)
            .setDescription(description)
            .setNegativeButtonText(negativeButtonText)
            .setAllowedAuthenticators(
                BiometricManager.Authenticators.BIOMETRIC_STRONG
            )
            .setConfirmationRequired(false)
            .build()

        biometricPrompt.authenticate(promptInfo)

        // Suspends until one of the callbacks above completes the deferred.
        result.await()
    }

    /**
     * Verifica si el usuario tiene habilitado el bloqueo biométrico.
     */
    fun isBiometricEnabled(): Boolean {
        val prefs = context.getSharedPreferences(BIOMETRIC_PREFS, Context.MODE_PRIVATE)
        // Returns false when no value has been saved yet.
        return prefs.getBoolean(KEY_BIOMETRIC_ENABLED, false)
    }

    /**
     * Establece si el bloqueo biométrico está habilitado.
     */
    suspend fun setBiometricEnabled(enabled: Boolean) = withContext(Dispatchers.IO) {
        val prefs = context.getSharedPreferences(BIOMETRIC_PREFS, Context.MODE_PRIVATE)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // isBiometricEnabled sees the new value as soon as this returns.
        prefs.edit().putBoolean(KEY_BIOMETRIC_ENABLED, enabled).apply()
    }
}
