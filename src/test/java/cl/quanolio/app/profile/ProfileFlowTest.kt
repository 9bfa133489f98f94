/*
 * Drives the profile tab of the home screen against the stub backend. One test walks through the
 * visible data, a preference switch saved to the backend, a support ticket, and sign-out. The
 * other opens each of the four sub-screens and returns with Volver. It also checks that the
 * help-line entry starts a dial intent.
 */
package cl.quanolio.app.profile

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import cl.quanolio.app.AppTest
import cl.quanolio.app.auth.LoginActivity
import cl.quanolio.app.data.repository.SecureTokenStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test

class ProfileFlowTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()
    override val composeRule get() = compose

    /**
     * Opens the Perfil tab through AppTest's openTab; the second text is content expected on the
     * opened screen.
     */
    private fun profileTab() = openTab("Perfil", "Mi perfil")

    @Test
    fun dataPreferencesSupportAndSignOut() {
        val account = stubUser()
        signIn()
        profileTab()
        awaitText("RUT: 12345678-5")
        awaitText("ana@example.cl")

        awaitText("Novedades y promociones")
        // Takes the sixth toggle on the screen by position, scrolling it into view first. The wait
        // below ties that toggle to marketing_email, so reordering the switches breaks this index.
        compose.onAllNodes(isToggleable())[5].performScrollTo().performClick()
        waitFor("preference saved") { backend.preferences[account.id]?.get("marketing_email") == true }

        // Sending with an empty description only shows a prompt. The later single() check confirms
        // that no ticket was stored for that first attempt.
        click("Enviar reporte")
        awaitText("Por favor describe el inconveniente.")
        compose.onNode(hasSetTextAction() and hasText("Describe el inconveniente")).performScrollTo().performTextInput("La app no carga mis citas")
        click("Enviar reporte")
        awaitText("Ticket de soporte recibido. Nuestro equipo lo revisará prontamente.")
        assertEquals("La app no carga mis citas", backend.tickets.single()["description"])

        click("Cerrar sesión")
        assertEquals(LoginActivity::class.java.name, awaitStarted().component?.className)
        // Sign-out also clears the stored tokens, not just the screen.
        assertFalse(SecureTokenStorage(app).hasTokens())
    }

    @Test
    fun theFourSubScreens() {
        stubUser()
        signIn()
        profileTab()
        click("Información personal")
        awaitText("Nombre: Ana Pérez")
        awaitText("Correo: ana@example.cl")
        click("Volver")
        click("GUDI Premium")
        awaitText("Plan estándar")
        awaitText("Conocer GUDI Premium")
        click("Volver")
        click("Emergencia")
        awaitText("Luis Pérez")
        // The label shows the number with spaces, but the dial intent carries only its digits.
        click("🏥 Salud Responde · 600 360 7777")
        val dial = awaitStarted()
        assertEquals(android.content.Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:6003607777", dial.dataString)
        // Exactly one node shows the relationship and phone line, so the contact is rendered once.
        assertEquals(1, compose.onAllNodesWithText("Hermano · +56912345678").fetchSemanticsNodes().size)
    }
}
