/*
 * Drives LoginActivity through Compose on Robolectric against the stub backend. It covers password
 * sign-in routed by profile state, field validation messages, session restore at the next start,
 * and the Google browser flow with PKCE. For the browser flow the test plays the browser itself:
 * it requests the authorize URL once without following redirects, then feeds the returned app link
 * back to the activity as a VIEW intent. Where the app went is read from the component or data of
 * the intent that awaitStarted returns.
 */
package cl.quanolio.app.auth

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import cl.quanolio.app.AppTest
import cl.quanolio.app.dashboard.HomeActivity
import cl.quanolio.app.profile.CompleteProfileActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import stubs.backend.AuthRoutes

class LoginFlowTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()
    override val composeRule get() = compose

    /** The login screen once its session check is over and the form takes input. */
    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().also {
        // setup() runs the activity through resume. The wait then polls the semantics tree,
        // because the button text is absent until the form is shown.
        waitFor("login form") { compose.onAllNodesWithText("Entrar a Gudi").fetchSemanticsNodes().isNotEmpty() }
    }

    /** The browser part: the authorize page answers with a redirect to the app link. */
    private fun callbackFrom(authorize: Uri): Uri {
        // Redirects are not followed, so the Location header of the authorize response itself is
        // read; use closes the response afterwards.
        val client = OkHttpClient.Builder().followRedirects(false).build()
        return Uri.parse(client.newCall(Request.Builder().url(authorize.toString()).build()).execute().use { it.header("Location") })
    }

    private fun submit(email: String, password: String) {
        type("Correo electrónico", email)
        type("Contraseña", password)
        click("Entrar a Gudi")
    }

    @Test
    fun passwordSignInWithCompleteProfileOpensHome() {
        stubUser("ana@example.cl")
        login()
        submit("ana@example.cl", "Clave1234")
        assertEquals(HomeActivity::class.java.name, awaitStarted().component?.className)
    }

    @Test
    fun passwordSignInWithoutProfileOpensCompleteProfile() {
        stubUser("sin.perfil@example.cl", profile = false)
        login()
        submit("sin.perfil@example.cl", "Clave1234")
        assertEquals(CompleteProfileActivity::class.java.name, awaitStarted().component?.className)
    }

    @Test
    fun wrongPasswordAndEmptyFieldsShowTheirErrors() {
        stubUser("ana@example.cl")
        login()
        // Submitting the empty form shows both required-field messages at once.
        click("Entrar a Gudi")
        compose.onNodeWithText("Ingresa tu correo.").assertExists()
        compose.onNodeWithText("Ingresa tu contraseña.").assertExists()

        type("Correo electrónico", "ana@")
        click("Entrar a Gudi")
        compose.onNodeWithText("Ingresa un correo como nombre@dominio.cl.").assertExists()

        // The earlier text stays in the email field, so this type completes the partial address to
        // the stubbed account. The last submit then fails only on the password.
        type("Correo electrónico", "example.cl")
        type("Contraseña", "otra-clave")
        click("Entrar a Gudi")
        awaitText("No pudimos iniciar sesión con esos datos.")
    }

    @Test
    fun sessionIsRestoredOnTheNextStart() {
        stubUser("ana@example.cl")
        // signIn stores a session before any screen exists, so the screen's own session check must
        // find it and go straight to Home.
        signIn("ana@example.cl")
        login()
        assertEquals(HomeActivity::class.java.name, awaitStarted().component?.className)
    }

    @Test
    fun googleWithoutCredentialGoesThroughTheBrowserAndTheCallback() {
        val controller = login()
        click("Continuar con Google")
        val browser = awaitStarted()
        assertEquals(Intent.ACTION_VIEW, browser.action)
        val authorize = browser.data!!
        assertEquals("/auth/v1/authorize", authorize.path)
        // The authorize URL must ask for S256 PKCE.
        assertEquals("S256", authorize.getQueryParameter("code_challenge_method"))
        // The challenge is S256 of the verifier kept for the callback.
        val verifier = runBlocking { controller.get().secureTokenStorage.getOAuthVerifier() }!!
        assertEquals(AuthRoutes.s256(verifier), authorize.getQueryParameter("code_challenge"))

        val callback = callbackFrom(authorize)
        // The stub's authorize page redirects to the app's gudi scheme.
        assertEquals("gudi", callback.scheme)
        // newIntent hands the callback to the same LoginActivity instance that stored the
        // verifier.
        controller.newIntent(Intent(Intent.ACTION_VIEW, callback))
        // A new Google account has no profile yet, so the gate asks to complete it.
        assertEquals(CompleteProfileActivity::class.java.name, awaitStarted().component?.className)
        // The callback's code exchange must have created a Google-provider account on the backend.
        assertTrue(backend.accounts.values.any { it.provider == "google" })
    }

    @Test
    fun aScreenOpenedByTheCallbackAndRecreatedChecksTheSessionInsteadOfTheSpentCallback() {
        login()
        click("Continuar con Google")
        val callback = callbackFrom(awaitStarted().data!!)
        // The app is started by the link, as when its task was gone while the browser showed.
        val fromLink = Robolectric.buildActivity(LoginActivity::class.java, Intent(Intent.ACTION_VIEW, callback)).setup()
        assertEquals(CompleteProfileActivity::class.java.name, awaitStarted().component?.className)
        // Rotated: the same intent comes back with a saved state; the session gate answers again.
        fromLink.recreate()
        assertEquals(CompleteProfileActivity::class.java.name, awaitStarted().component?.className)
        // No error text may appear, which shows that the recreated screen did not try the used
        // code again.
        compose.onAllNodesWithText("No fue posible validar la respuesta de Google. Inténtalo nuevamente.").assertCountEquals(0)
    }

    @Test
    fun callbackWithAnotherStateIsRejected() {
        val controller = login()
        click("Continuar con Google")
        val authorize = awaitStarted().data!!
        assertNotNull(authorize.getQueryParameter("state"))
        val challenge = authorize.getQueryParameter("code_challenge")!!
        // Plants code_x under the Google account's email and the screen's real challenge. The code
        // is therefore exchangeable, and only the mismatched app_state can cause the rejection.
        synchronized(backend) { backend.authCodes["code_x"] = backend.googleAccount.get("email").asString to challenge }
        // The app_state value differs from the state the screen put in the authorize URL.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("gudi://auth/callback?code=code_x&app_state=otro")))
        awaitText("No fue posible validar la respuesta de Google. Inténtalo nuevamente.")
        // The rejected attempt is forgotten, so its code can never be exchanged.
        assertEquals(null, runBlocking { controller.get().secureTokenStorage.getOAuthVerifier() })
    }
}
