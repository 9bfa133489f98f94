/*
 * Tests the specialist's schedule and settings composables in isolation. Each is hosted in a bare
 * activity and inside the app theme, with plain lambdas standing in for their callbacks. The
 * schedule test drags a slot by measured grid distances and reads the day and minute reported to
 * onMoveSlot. It then switches weeks through state kept in the host. The settings test checks that
 * revoking picks the other device's session.
 */
package cl.quanolio.app.specialist

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import cl.quanolio.app.AppTest
import cl.quanolio.app.specialist.ui.ScheduleScreen
import cl.quanolio.app.specialist.ui.SettingsScreen
import cl.quanolio.app.specialist.ui.SpecialistSessionUi
import cl.quanolio.app.specialist.ui.SpecialistSlotUi
import cl.quanolio.app.specialist.ui.SpecialistTimeBlockUi
import cl.quanolio.app.ui.theme.GudiTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric

/** The specialist's week schedule and settings, hosted as their host screen would. */
class SpecialistScreensTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()
    override val composeRule get() = compose

    private fun host(content: @androidx.compose.runtime.Composable () -> Unit) {
        // A plain ComponentActivity with content set directly needs no view model or backend.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { GudiTheme { content() } }
    }

    @Test
    fun draggingASlotMovesItToAnotherDayAndTimeAndAnotherWeekShowsItsOwnSlots() {
        // Slot on day index 0 starting at minute 960, that is 16:00.
        val slot = SpecialistSlotUi(id = "s1", dayIndex = 0, startMinute = 16 * 60, title = "Ana")
        var moved: Triple<SpecialistSlotUi, Int, Int>? = null
        host {
            // The week offset lives in the host and is fed back through onWeekChange, so the slot
            // list changes when the screen asks for another week.
            var week by remember { mutableIntStateOf(0) }
            ScheduleScreen(
                slots = if (week == 0) listOf(slot, SpecialistSlotUi(id = "s2", dayIndex = 2, startMinute = 17 * 60, title = "Luis", type = "Control"))
                    else listOf(SpecialistSlotUi(id = "s3", dayIndex = 3, startMinute = 18 * 60, title = "Marta")),
                timeBlocks = listOf(SpecialistTimeBlockUi(dayIndex = 1, startMinute = 16 * 60, endMinute = 17 * 60)),
                onMoveSlot = { s, day, minute -> moved = Triple(s, day, minute) },
                onWeekChange = { week = it },
            )
        }
        // The blocked cell and the legend, which shows below the grid.
        compose.onAllNodesWithText("Bloqueo").assertCountEquals(2)
        compose.onNodeWithText("Procedimiento").assertIsDisplayed()
        // One column to the right (the distance between two day headers) and one row down.
        val column = compose.onNodeWithText("M").fetchSemanticsNode().boundsInRoot.center.x -
            compose.onNodeWithText("L").fetchSemanticsNode().boundsInRoot.center.x
        // Drags from the slot's centre one column right and 50 pixels down over 300 ms.
        compose.onNodeWithText("Ana").performTouchInput { swipe(center, center + Offset(column, 50f), 300) }
        compose.waitForIdle()
        // The drop lands at minute 990 on day index 1, inside the blocked hour, and is still
        // reported to onMoveSlot.
        assertEquals(Triple(slot, 1, 16 * 60 + 30), moved)

        click("Siguiente")
        awaitText("Semana +1")
        awaitText("Marta")
        // The dragged slot belongs only to week 0, so it is gone after moving forward.
        compose.onAllNodesWithText("Ana").assertCountEquals(0)
    }

    @Test
    fun anotherDevicesSessionIsRevoked() {
        // The other device's session is listed after the current one, which is marked current.
        val other = SpecialistSessionUi(id = "2", device = "Tablet", lastSeen = "ayer")
        var revoked: SpecialistSessionUi? = null
        host {
            SettingsScreen(
                sessions = listOf(SpecialistSessionUi(id = "1", device = "Este teléfono", lastSeen = "ahora", current = true), other),
                biometricAvailable = false,
                biometricEnabled = false,
                onRevokeSession = { revoked = it },
            )
        }
        // Sessions sit under a header with their count. The click on Revocar then revokes the
        // other device, not the current phone.
        click("Sesiones activas (2)")
        click("Revocar")
        assertEquals(other, revoked)
    }
}
