/*
 * Drives the real HomeActivity under Robolectric, with a Compose rule created empty because the
 * activity sets its own content. The tests cover switching tabs through the bottom bar, the update
 * prompt built from the backend's release manifest, and tips that still show from the local cache
 * once the backend has stopped.
 */
package cl.quanolio.app.dashboard

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import cl.quanolio.app.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import stubs.backend.StubBackend

class HomeActivityTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Hands this rule to AppTest, whose text and click helpers act on its nodes.
     */
    override val composeRule get() = compose

    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup()

    @Test
    fun theBottomBarSwitchesTabs() {
        stubUser()
        signIn()
        home()
        awaitText("Hola, Ana")
        click("Citas")
        awaitText("Mis citas")
        click("Especialistas")
        awaitText("Buscar por nombre o especialidad...")
        click("Perfil")
        awaitText("Mi perfil")
        click("Inicio")
        awaitText("Hola, Ana")
        // The start was reported once, as a launch from the launcher icon.
        val event = backend.diagnostics.single()
        assertEquals("app_open.launcher_icon", event.get("event_id").asString)
        assertEquals("home", event.get("route").asString)
    }

    @Test
    fun aNewerReleaseAsksToUpdateAndAboveTheMinimumItIsRequired() {
        stubUser()
        signIn()
        // A version_code above the app's own makes an update available; the prompt can still be
        // put off with "Más tarde".
        synchronized(backend) { backend.releaseManifest.addProperty("version_code", 9) }
        home()
        awaitText("Actualización disponible (1.2.4-pilot)")
        assertTrue(shown("Más tarde"))

        // Raising the minimum supported code to the same 9 turns the offer into a required update.
        synchronized(backend) { backend.releaseManifest.addProperty("minimum_supported_version_code", 9) }
        home()
        waitFor("required update") { compose.onAllNodesWithText("Actualizar").fetchSemanticsNodes().size == 2 }
        assertEquals(1, compose.onAllNodesWithText("Más tarde").fetchSemanticsNodes().size)
    }

    @Test
    fun tipsStayFromTheLocalCacheWithTheBackendDown() {
        stubUser()
        signIn()
        // The first activity fills the cache and is torn down before the backend stops, so the
        // second one can only get the tip from local storage.
        home().also { awaitText("Respiración 4-4-4") }.pause().stop().destroy()
        StubBackend.stop()
        home()
        awaitText("Respiración 4-4-4")
    }
}
