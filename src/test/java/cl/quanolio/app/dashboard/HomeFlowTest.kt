package cl.quanolio.app.dashboard

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import cl.quanolio.app.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric

class HomeFlowTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()
    override val composeRule get() = compose

    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().also { awaitText("Hola, Ana") }

    @Test
    fun dashboardShowsTheUsersDataAndMarksNotificationsRead() {
        val account = stubUser()
        stubCita(account.id)
        synchronized(backend) { backend.notify(account.id, "cita", "Recordatorio de teleconsulta", "Tu sesión es pronto.", "/citas") }
        signIn()
        home()
        awaitText("Dra. Sofía Rojas Muñoz")
        awaitText("Respiración 4-4-4")
        awaitText("Recordatorio de teleconsulta")
        click("Marcar como leída")
        waitFor("notification read") { backend.notifications.single().read }
        waitFor("notification gone") { compose.onAllNodesWithText("Recordatorio de teleconsulta").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun moodCheckInIsRegisteredAndLocksTheButtons() {
        stubUser()
        signIn()
        home()
        click("🙂")
        awaitText("Tu estado de ánimo ha sido registrado con éxito.")
        awaitText("Podrás registrar tu ánimo de nuevo en unas horas.")
        assertEquals(listOf("bien"), backend.checkIns.map { it.emocion })
        assertTrue(backend.checkIns.single().clientRequestId!!.isNotBlank())
    }
}
