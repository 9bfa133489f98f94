/*
 * Walks through the signed-in dashboard in HomeActivity, with a Compose rule created empty so that
 * the activity sets its own content. One test checks that the user's appointment, tips and an
 * unread notification show, and that marking the notification read reaches the backend and removes
 * it. The other registers a mood and checks that the buttons lock, what is sent, and the colour of
 * the feedback text, which follows the mood stored in ThemeManager.
 */
package cl.quanolio.app.dashboard

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.text.TextLayoutResult
import cl.quanolio.app.AppTest
import cl.quanolio.app.dashboard.ui.HomeMoods
import cl.quanolio.app.ui.theme.GudiMoodAwful
import cl.quanolio.app.ui.theme.GudiMoodGood
import cl.quanolio.app.ui.theme.ThemeManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric

class HomeFlowTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()
    override val composeRule get() = compose

    /**
     * Every test starts only after the greeting is shown, so later lookups run against a loaded
     * dashboard.
     */
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().also { awaitText("Hola, Ana") }

    @Test
    fun dashboardShowsTheUsersDataAndMarksNotificationsRead() {
        val account = stubUser()
        stubCita(account.id)
        // The notification is placed before sign-in, so it is part of the first load.
        synchronized(backend) { backend.notify(account.id, "cita", "Recordatorio de teleconsulta", "Tu sesión es pronto.", "/citas") }
        signIn()
        home()
        awaitText("Dra. Sofía Rojas Muñoz")
        awaitText("Respiración 4-4-4")
        awaitText("Recordatorio de teleconsulta")
        click("Marcar como leída")
        // The backend must record the read first; only after that is the item expected to leave
        // the list.
        waitFor("notification read") { backend.notifications.single().read }
        waitFor("notification gone") { compose.onAllNodesWithText("Recordatorio de teleconsulta").fetchSemanticsNodes().isEmpty() }
    }

    /** The colour that a text on the screen is drawn in. */
    private fun colorOf(text: String): Color {
        val layouts = mutableListOf<TextLayoutResult>()
        // The GetTextLayoutResult action fills the list with the node's laid-out text, and the
        // style in its layout input carries the colour that was resolved.
        compose.onNodeWithText(text).fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        return layouts.single().layoutInput.style.color
    }

    @Test
    fun moodCheckInIsRegisteredAndLocksTheButtons() {
        stubUser()
        signIn()
        home()
        // On the default 320 dp screen each mood has an equal share of the row, the worst one too.
        val widths = HomeMoods.map { compose.onNodeWithText(it.emoji).fetchSemanticsNode().size.width }
        assertTrue("$widths", widths.max() - widths.min() <= 1)
        click("😢")
        awaitText("Tu estado de ánimo ha sido registrado con éxito.")
        awaitText("Podrás registrar tu ánimo de nuevo en unas horas.")
        // The 😢 button is sent to the backend as "muy_mal".
        assertEquals(listOf("muy_mal"), backend.checkIns.map { it.emocion })
        assertTrue(backend.checkIns.single().clientRequestId!!.isNotBlank())
        // The feedback is drawn in the stored mood's colour.
        val feedback = HomeMoods.last().feedbackMessage
        assertEquals(GudiMoodAwful, colorOf(feedback))
        // Setting a different mood in ThemeManager recolours text already on screen, so the colour
        // comes from the stored mood rather than from the button that was pressed.
        ThemeManager.setMood("bien")
        waitFor("palette") { colorOf(feedback) == GudiMoodGood }
    }
}
