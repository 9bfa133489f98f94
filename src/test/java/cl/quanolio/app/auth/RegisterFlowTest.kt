/*
 * Fills the RegisterActivity form and checks what the stub backend ends up holding. When email is
 * auto-confirmed, the screen hands over to LoginActivity, whose profile gate opens
 * CompleteProfileActivity. The uploaded profile carries the RUT with its dash, the birth date
 * reordered and the username. Without auto-confirmation the account waits for the email and no
 * profile is written. An invalid RUT or a mismatched confirmation stops before any account exists.
 */
package cl.quanolio.app.auth

import android.content.Intent
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import cl.quanolio.app.AppTest
import cl.quanolio.app.profile.CompleteProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric

class RegisterFlowTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()
    override val composeRule get() = compose

    /**
     * Starts a fresh RegisterActivity and submits it. Confirm defaults to the password, so the two
     * differ only when confirm is passed explicitly.
     */
    private fun fill(rut: String = "123456785", password: String = "Clave1234", confirm: String = password) =
        Robolectric.buildActivity(RegisterActivity::class.java).setup().also { fillIn(rut, password, confirm) }

    private fun fillIn(rut: String, password: String, confirm: String) {
        type("Nombres", "Camila")
        type("Apellidos", "Valenzuela")
        type("Nombre de usuario", "camila.v")
        type("RUT", rut)
        type("Fecha de nacimiento", "05/03/1990")
        type("Correo electrónico", "camila@example.cl")
        type("Contraseña", password)
        type("Repite la contraseña", confirm)
        // onNode needs exactly one toggleable node; it is scrolled into view and ticked before
        // submitting.
        compose.onNode(isToggleable()).performScrollTo().performClick()
        click("Crear cuenta")
    }

    @Test
    fun registrationUploadsTheProfileAndHandsOverToLogin() {
        // The sign-in screen that opened the registration, below it in the task.
        val login = Robolectric.buildActivity(LoginActivity::class.java).create()
        fill()
        // Registration ends by starting LoginActivity, which arrives here as the next started
        // intent.
        val handOver = awaitStarted()
        assertEquals(LoginActivity::class.java.name, handOver.component?.className)
        // LoginActivity is singleTask: Android hands the intent to the one below, unless the task is cleared.
        if (handOver.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) Robolectric.buildActivity(LoginActivity::class.java, handOver).setup()
        else login.newIntent(handOver).start().resume().visible()
        // The new user has no emergency contact yet: the profile gate asks for it.
        assertEquals(CompleteProfileActivity::class.java.name, awaitStarted().component?.className)
        val account = backend.accounts.getValue("camila@example.cl")
        val profile = backend.profiles.getValue(account.id).fields
        assertEquals("12345678-5", profile["rut"])
        // The form's day-first birth date reaches the backend year-first.
        assertEquals("1990-03-05", profile["fecha_nacimiento"])
        assertEquals("camila.v", profile["nombre_usuario"])
    }

    @Test
    fun withoutASessionTheAccountWaitsForTheEmailConfirmation() {
        backend.autoconfirmEmail = false
        fill()
        awaitText("Te enviamos un correo para confirmar tu cuenta")
        assertTrue(backend.accounts.containsKey("camila@example.cl"))
        assertTrue(backend.profiles.isEmpty())
    }

    @Test
    fun invalidRutAndMismatchedPasswordsAreRejected() {
        // The first activity is taken fully down, so the second fill() finds the fields of one
        // screen only.
        fill(rut = "123456789").also { awaitText("Debes ingresar un RUT válido (ej: 12345678-9)") }.pause().stop().destroy()
        fill(confirm = "Clave12345")
        awaitText("Las contraseñas no coinciden")
        // Neither rejected form created an account on the backend.
        assertTrue(backend.accounts.isEmpty())
    }
}
