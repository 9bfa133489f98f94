/*
 * Checks that the package's launcher intent names the MainActivityDefault component. Launched as a
 * LoginActivity scenario, it must show the sign-in heading and the email and password fields. The
 * application object must also have its worker factory and session cleaner set.
 */
package cl.quanolio.app

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import cl.quanolio.app.auth.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test

class StartTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun launcherIntentShowsLoginWithInjectedApp() {
        val launch = checkNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName))
        assertEquals("cl.quanolio.app.MainActivityDefault", launch.component?.className)
        // The intent is started from the application context, not from an activity, so it needs
        // FLAG_ACTIVITY_NEW_TASK. The scenario is typed LoginActivity, so that launcher component
        // must resolve to one.
        ActivityScenario.launch<LoginActivity>(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).use { scenario ->
            compose.waitForIdle()
            compose.onNodeWithText("Inicia sesión").assertExists()
            compose.onNodeWithText("Correo electrónico").assertExists()
            compose.onNodeWithText("Contraseña").assertExists()
            scenario.onActivity { assertNotNull(it.secureTokenStorage) }
        }
        assertNotNull(app.workerFactory)
        assertNotNull(app.localSessionCleaner)
    }
}
