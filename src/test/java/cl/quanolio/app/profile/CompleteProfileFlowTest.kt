/*
 * Runs the profile-completion form end to end against the stub backend. A stubbed user with no
 * profile signs in and lands in the completion state. The form then rejects a RUT whose check
 * digit is wrong and sends nothing. The same form accepts the corrected RUT, saves the fields in
 * normalised form and starts the home screen. After that, a fresh sign-in counts as fully
 * authenticated.
 */
package cl.quanolio.app.profile

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performTextClearance
import cl.quanolio.app.AppTest
import cl.quanolio.app.auth.AuthUiState
import cl.quanolio.app.dashboard.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric

class CompleteProfileFlowTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Hands AppTest the rule it works through. The rule starts empty because each test launches
     * its activities itself with Robolectric.
     */
    override val composeRule get() = compose

    @Test
    fun theGateFormChecksTheRutAndSavesTheEmergencyContact() {
        val account = stubUser("nuevo@example.cl", profile = false)
        assertEquals(AuthUiState.RequiresProfileCompletion, signIn("nuevo@example.cl"))
        Robolectric.buildActivity(CompleteProfileActivity::class.java).setup()
        type("RUT", "12345678k")
        type("Nombre del contacto de emergencia", "Luis Pérez")
        type("Teléfono del contacto", "912345678")
        type("Parentesco", "Hermano")
        click("Guardar y continuar")
        // The check digit of 12345678 is 5, not K: nothing reaches the backend.
        awaitText("Formato o dígito verificador de RUT inválido")
        assertEquals(null, backend.profiles[account.id])

        // Clears the rejected value before the valid one is typed. Requiring a set-text action
        // keeps the lookup on the input field rather than on some other text that mentions RUT.
        compose.onNode(hasSetTextAction() and hasText("RUT")).performTextClearance()
        type("RUT", "123456785")
        click("Guardar y continuar")
        assertEquals(HomeActivity::class.java.name, awaitStarted().component?.className)
        val saved = backend.profiles.getValue(account.id).fields
        // Fields are stored normalised: the RUT gains a hyphen before its check digit, and the
        // nine-digit phone gains the +56 prefix.
        assertEquals("12345678-5", saved["rut"])
        assertEquals("Luis Pérez", saved["nombre_contacto_emergencia"])
        assertEquals("+56912345678", saved["telefono_contacto_emergencia"])
        assertEquals(AuthUiState.Authenticated, signIn("nuevo@example.cl"))
    }
}
