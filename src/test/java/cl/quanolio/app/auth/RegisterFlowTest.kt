package cl.quanolio.app.auth

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import cl.quanolio.app.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric

class RegisterFlowTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()
    override val composeRule get() = compose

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
        compose.onNode(isToggleable()).performScrollTo().performClick()
        click("Crear cuenta")
    }

    @Test
    fun registrationUploadsTheProfileAndHandsOverToLogin() {
        fill()
        assertEquals(LoginActivity::class.java.name, awaitStarted().component?.className)
        val account = backend.accounts.getValue("camila@example.cl")
        val profile = backend.profiles.getValue(account.id).fields
        assertEquals("12345678-5", profile["rut"])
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
        fill(rut = "123456789").also { awaitText("Debes ingresar un RUT válido (ej: 12345678-9)") }.pause().stop().destroy()
        fill(confirm = "Clave12345")
        awaitText("Las contraseñas no coinciden")
        assertTrue(backend.accounts.isEmpty())
    }
}
