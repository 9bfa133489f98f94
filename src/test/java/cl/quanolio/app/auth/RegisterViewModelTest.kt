/*
 * Calls RegisterViewModel.register directly and returns the first state that is not Loading. Each
 * case breaks one check and a later one, so the expected message shows the order in which the
 * checks run: required fields, RUT, birth date, email, password strength, confirmation. In Google
 * mode email and password are empty, and the data is completed on a session that is already open.
 */
package cl.quanolio.app.auth

import cl.quanolio.app.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test

class RegisterViewModelTest : AppTest() {
    private fun register(
        nombres: String = "Camila", rut: String = "12345678-5", birthDate: String = "05/03/1990", email: String = "camila@example.cl",
        password: String = "Clave1234", confirm: String = password, google: Boolean = false,
    ): RegisterUiState {
        val model = viewModel<RegisterViewModel>()
        model.register(nombres, "Valenzuela", "camila.v", email, password, confirm, birthDate, rut, true, google)
        waitFor("result") { model.uiState.value !is RegisterUiState.Loading }
        return model.uiState.value
    }

    @Test
    fun checksRunInOrderAndTheFirstFailureWins() {
        assertEquals(RegisterUiState.Error("Todos los campos obligatorios deben estar llenos"), register(nombres = " ", rut = "x", email = "x"))
        // The dotted RUT is refused even though its undotted form passes elsewhere, and the RUT
        // error wins over the bad date.
        assertEquals(RegisterUiState.Error("Debes ingresar un RUT válido (ej: 12345678-9)"), register(rut = "12.345.678-5", birthDate = "x"))
        assertEquals(RegisterUiState.Error("Selecciona una fecha de nacimiento válida"), register(birthDate = "1990-03-05", email = "x"))
        assertEquals(RegisterUiState.Error("Formato de correo inválido"), register(email = "camila@", password = "x"))
        // An all-lowercase password lacks the required uppercase letter.
        assertEquals(RegisterUiState.Error("La contraseña debe tener al menos 8 caracteres, una mayúscula y un número"), register(password = "clave1234"))
        assertEquals(RegisterUiState.Error("Las contraseñas no coinciden"), register(confirm = "Clave1235"))
        // A RUT typed without the dash is formatted first.
        assertEquals(RegisterUiState.Success, register(rut = "123456785"))
    }

    @Test
    fun aGoogleUserCompletesTheDataOfTheSessionAlreadyOpen() {
        assertEquals(RegisterUiState.Error("No hay una sesión de Google activa"), register(google = true, email = "", password = ""))
        val account = stubUser("google@example.cl", profile = false)
        signIn("google@example.cl")
        assertEquals(RegisterUiState.Success, register(google = true, email = "", password = ""))
        // The RUT lands on the profile of the account that is signed in.
        assertEquals("12345678-5", backend.profiles.getValue(account.id).fields["rut"])
    }
}
