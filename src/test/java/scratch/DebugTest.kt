package scratch

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import cl.quanolio.app.AppTest
import cl.quanolio.app.auth.LoginActivity
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class DebugTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()
    override val composeRule get() = compose

    @Test
    fun debug() {
        ShadowLog.stream = System.out
        stubUser("ana@example.cl")
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val act = controller.get()
        val f = LoginActivity::class.java.getDeclaredField("authViewModel\$delegate"); f.isAccessible = true
        val vm = (f.get(act) as Lazy<*>).value as cl.quanolio.app.auth.AuthViewModel
        println("state0=" + vm.uiState.value)
        waitFor("login form") { compose.onAllNodesWithText("Entrar a Gudi").fetchSemanticsNodes().isNotEmpty() }
        println("state1=" + vm.uiState.value)
        compose.onNode(hasSetTextAction() and hasText("Correo electrónico")).performTextInput("ana@example.cl")
        compose.onNode(hasSetTextAction() and hasText("Contraseña")).performTextInput("Clave1234")
        compose.onNodeWithText("Entrar a Gudi").performClick()
        println("state2=" + vm.uiState.value)
        repeat(30) {
            Thread.sleep(100); shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); compose.waitForIdle()
            val n = shadowOf(app).nextStartedActivity
            if (n != null) println("started: $n")
            println("state=" + vm.uiState.value)
        }
    }
}
