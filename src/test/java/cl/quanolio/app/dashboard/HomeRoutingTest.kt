/*
 * Checks how HomeActivity chooses its starting tab from an intent's action, extras and deep-link
 * URI, and how a running activity follows a later newIntent. It also runs the idle timer, which
 * shows a warning at 25 minutes and signs out at 30, on Robolectric's main looper.
 */
package cl.quanolio.app.dashboard

import android.content.Intent
import android.net.Uri
import cl.quanolio.app.AppTest
import org.junit.Test
import android.os.Looper
import cl.quanolio.app.auth.LoginActivity
import cl.quanolio.app.data.repository.SecureTokenStorage
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
import org.robolectric.Robolectric

/**
 * Home without a Compose rule, so that its frames and effects run on the main looper in the
 * device's order (the navigation host has its graph before a requested route is followed).
 */
class HomeRoutingTest : AppTest() {
    @Test
    fun intentsOpenTheirTabsActionsBeforeExtrasAndLinks() {
        stubUser()
        signIn()
        // The action opens the chat even though target_route names citas, so the action outranks
        // the extra.
        val chat = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(app, HomeActivity::class.java).setAction("cl.quanolio.app.ACTION_OPEN_CHAT").putExtra("target_route", "citas")).setup()
        waitFor("chat") { "Chat con Gudi" in screenTexts() }

        val citas = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java).putExtra("target_route", "citas")).setup()
        waitFor("appointments") { "Mis citas" in screenTexts() }
        // newIntent on the running activity: the custom-scheme link with path perfil switches it
        // to the profile tab.
        citas.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("gudi://app/perfil")))
        waitFor("profile") { "Mi perfil" in screenTexts() }
        // navigate_to_pagos outranks target_route "chat" and lands on the appointments tab.
        citas.newIntent(Intent(app, HomeActivity::class.java).putExtra("navigate_to_pagos", true).putExtra("target_route", "chat"))
        waitFor("appointments again") { "Mis citas" in screenTexts() }
    }

    @Test
    fun idleWarningAt25MinutesAndSignOutAt30() {
        stubUser()
        signIn()
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        waitFor("home") { "Hola, Ana" in screenTexts() }
        // 25 minutes and 30 seconds of idle time passes the warning point but not the sign-out
        // point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(25).plusSeconds(30))
        waitFor("warning") { "Sesión por inactividad" in screenTexts() }
        // Five more minutes brings idle time to 30 minutes 30 seconds, past the sign-out point:
        // login starts and the tokens are cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        assertEquals(LoginActivity::class.java.name, awaitStarted().component?.className)
        assertFalse(SecureTokenStorage(app).hasTokens())
    }
}
