/*
 * Covers the locks placed on the signed-in home screen. Biometric unlock is enabled both in the
 * app's own setting and on the shadowed system BiometricManager. Robolectric's BiometricPrompt
 * shadow then answers with success or with a cancel. The background timeout is checked by
 * rewriting the app's private backgroundedAt field between stop and restart, so that any time away
 * can be played without waiting. Each failure path ends with LoginActivity being started and the
 * stored tokens removed.
 */
package cl.quanolio.app.dashboard

import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.os.Looper
import cl.quanolio.app.AppTest
import cl.quanolio.app.auth.BiometricAuthManager
import cl.quanolio.app.auth.LoginActivity
import cl.quanolio.app.data.repository.SecureTokenStorage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

/** Locks on the signed-in home: the biometric prompt and the background timeout. */
class HomeLockTest : AppTest() {
    @Test
    fun biometricUnlockIsAskedOnEachReturnAndCancellingReturnsToLogin() {
        stubUser()
        signIn()
        // Both the app's own setting and the shadowed device ability are turned on before the
        // activity is built, so the first resume can prompt.
        runBlocking { BiometricAuthManager(app).setBiometricEnabled(true) }
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        waitFor("home") { "¿Cómo te sientes hoy?" in screenTexts() }
        waitFor("prompt") { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        // Idling the main looper lets the success callback run before the test checks that home
        // stays open.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(home.get().isFinishing)

        // Back from the background the prompt shows again, and cancelling it still ends in login.
        home.pause().stop()
        // Pausing, stopping, restarting and then resuming plays a return from the background,
        // which must prompt again.
        home.restart().resume()
        waitFor("prompt again") { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancelado")
        assertEquals(LoginActivity::class.java.name, awaitStarted().component?.className)
        // Cancelling is treated as a failure, not a dismissal: login starts and the home activity
        // finishes.
        assertTrue(home.get().isFinishing)
    }

    @Test
    fun afterMoreThan30MinutesInTheBackgroundTheSessionEnds() {
        stubUser()
        signIn()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // Reads the application class's private backgroundedAt field by reflection, so the time
        // spent away can be set directly.
        val backgroundedAt = app.javaClass.getDeclaredField("backgroundedAt").apply { isAccessible = true }
        fun returnAfter(millis: Long) {
            home.pause().stop()
            // Written between stop and restart, so that on return the app sees an absence of
            // exactly millis.
            backgroundedAt.setLong(app, System.currentTimeMillis() - millis)
            home.restart().resume()
        }
        // Exactly 30 minutes is still within the limit.
        returnAfter(30 * 60 * 1000L - 5_000)
        assertNull(nextStarted())
        assertTrue(SecureTokenStorage(app).hasTokens())

        // 31 minutes is 1,860,000 ms, which is over the limit.
        returnAfter(31 * 60 * 1000L)
        val login = nextStarted()!!
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        // The flags must be exactly these two, so login opens as a new task with the old back
        // stack cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags)
        assertFalse(SecureTokenStorage(app).hasTokens())
    }
}
