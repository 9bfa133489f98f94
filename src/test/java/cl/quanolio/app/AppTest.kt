package cl.quanolio.app

import android.os.Looper
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import java.time.Duration
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.work.impl.WorkManagerImpl
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import cl.quanolio.app.auth.AuthUiState
import cl.quanolio.app.auth.AuthViewModel
import cl.quanolio.app.dashboard.HomeActivity
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.Account
import stubs.backend.Cita
import stubs.backend.Profile
import stubs.backend.StubBackend
import stubs.device.StubAndroidKeyStore

/**
 * Base of the tests that run the app: GudiApp as the application (the manifest's), the stubs/
 * backend freshly seeded, the keystore stand-in installed.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: GudiApp get() = ApplicationProvider.getApplicationContext()

    /** The Compose rule of a test that has one: its clock drives recomposition. */
    open val composeRule: ComposeTestRule? get() = null
    val backend get() = StubBackend.state

    @Before
    fun startBackend() {
        StubAndroidKeyStore.install()
        StubBackend.clock = { System.currentTimeMillis() }
        StubBackend.start()
        // WorkManager keeps its instance in a static: drop the last test's, so that this test's
        // GudiApp configures it.
        for (field in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
    }

    /**
     * Robolectric empties the main looper between tests, but Compose's main dispatcher (a JVM-wide
     * singleton) may still count on a dispatch it had queued there, and would wait for it for
     * ever: run that dispatch now.
     */
    @Before
    fun resumeComposeMainDispatcher() {
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
        val callback = dispatcher.javaClass.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(dispatcher)
        (callback as Choreographer.FrameCallback).doFrame(System.nanoTime())
    }

    /**
     * Runs the main looper, a frame at a time so that Compose recomposes, and waits for background
     * work until condition holds (10 s at most).
     */
    fun waitFor(what: String = "condition", condition: () -> Boolean) {
        val deadline = System.nanoTime() + 10_000_000_000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            composeRule?.waitForIdle()
            if (condition()) return
            if (System.nanoTime() > deadline) {
                composeRule?.let { rule -> runCatching { println(rule.onAllNodes(isRoot())[0].printToString()) } }
                if (composeRule == null) println("Screen: " + screenTexts())
                fail("Timed out waiting for $what")
            }
            Thread.sleep(10)
        }
    }

    /** An account on the backend, confirmed; with a complete profile unless told otherwise. */
    fun stubUser(email: String = "ana@example.cl", password: String = "Clave1234", profile: Boolean = true): Account =
        synchronized(backend) {
            Account(backend.newToken("uid"), email, password, true, "email", "Ana Pérez").also { account ->
                backend.accounts[email] = account
                if (profile) {
                    backend.profiles[account.id] = Profile(account.id).apply {
                        fields.putAll(mapOf(
                            "nombres" to "Ana", "apellidos" to "Pérez", "nombre_usuario" to "anap", "rut" to "12345678-5",
                            "nombre_contacto_emergencia" to "Luis Pérez", "telefono_contacto_emergencia" to "+56912345678",
                            "relacion_contacto_emergencia" to "Hermano",
                        ))
                    }
                }
            }
        }

    /** A view model built by the app component's factory, as the activities get theirs. */
    inline fun <reified VM : ViewModel> viewModel(): VM {
        // Only created: a started host would count as an app in the foreground.
        val host = Robolectric.buildActivity(ComponentActivity::class.java).create().get()
        return ViewModelProvider(host, DaggerGudiApp_HiltComponents_SingletonC.from(app).viewModelFactory(null))[VM::class.java]
    }

    /** Signs in through the app's AuthViewModel and waits for the profile gate's verdict. */
    fun signIn(email: String = "ana@example.cl", password: String = "Clave1234"): AuthUiState {
        val auth = viewModel<AuthViewModel>()
        auth.login(email, password)
        waitFor("sign-in") { auth.uiState.value.let { it is AuthUiState.Authenticated || it is AuthUiState.RequiresProfileCompletion || it is AuthUiState.Error } }
        return auth.uiState.value
    }

    // Compose helpers for the tests with a rule; nodes are scrolled into view first.

    fun type(label: String, text: String) {
        composeRule!!.onNode(hasSetTextAction() and hasText(label)).performScrollTo().performTextInput(text)
    }

    fun shown(text: String) = composeRule!!.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    fun click(text: String) {
        waitFor(text) { shown(text) }
        val node = composeRule!!.onAllNodesWithText(text)[0]
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    fun awaitText(text: String) = waitFor(text) {
        composeRule!!.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /** Opens the home screen, then one of its tabs, and waits until the tab shows `shows`. */
    fun openTab(tab: String, shows: String) = Robolectric.buildActivity(HomeActivity::class.java).setup().also {
        awaitText("¿Cómo te sientes hoy?")
        click(tab)
        awaitText(shows)
    }

    /** The next activity the app starts, leaving out the system's permission requests. */
    fun nextStarted(): Intent? {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: return null
            if (intent.action != "android.content.pm.action.REQUEST_PERMISSIONS") return intent
        }
    }

    fun awaitStarted(): Intent {
        var started: Intent? = null
        waitFor("next activity") { started = nextStarted(); started != null }
        return started!!
    }

    /** An appointment of the user on the backend, in the first free slot of the specialist. */
    fun stubCita(userId: String, estado: String = "Confirmada", specialistId: Int = 1): Cita = synchronized(backend) {
        val slot = backend.slots.first { it.specialistId == specialistId && it.free }
        Cita(backend.newId(), backend.newToken("cita"), userId, slot, estado, backend.newToken("pref"), 28000).also {
            slot.citaId = it.id
            backend.citas += it
        }
    }

    /**
     * The texts that the Compose content of every window shows (activities and dialogs), read from
     * its semantics; for tests without a Compose rule, whose frames run in the device's order.
     */
    fun screenTexts(): List<String> {
        fun roots(view: android.view.View): List<ViewRootForTest> = when (view) {
            is ViewRootForTest -> listOf(view)
            is android.view.ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
            else -> emptyList()
        }
        fun texts(node: SemanticsNode): List<String> =
            node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } + node.children.flatMap(::texts)
        return android.view.WindowManagerGlobal.getInstance().windowViews.flatMap(::roots)
            .flatMap { texts(it.semanticsOwner.unmergedRootSemanticsNode) }
    }
}
