/*
 * Checks profile rules that a single happy path does not reach. It covers the biometric switch
 * persisting through a sign-out everywhere, and an empty emergency section sending the user to the
 * completion form and refreshing on its result. It also shows how ProfileViewModel separates a
 * failed first load from a failed later one. Finally, it checks how ProfilePremiumViewModel turns
 * the backend's premium fields into plan and renewal texts. Backend data is edited under
 * synchronized(backend) between steps.
 */
package cl.quanolio.app.profile

import android.hardware.biometrics.BiometricManager
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import cl.quanolio.app.AppTest
import cl.quanolio.app.auth.BiometricAuthManager
import cl.quanolio.app.auth.LoginActivity
import cl.quanolio.app.profile.ui.ProfilePremiumViewModel
import cl.quanolio.app.profile.ui.ProfileViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import stubs.backend.StubBackend

class ProfileRulesTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()
    override val composeRule get() = compose

    private fun profileTab() = openTab("Perfil", "Mi perfil")

    @Test
    fun securitySwitchIsKeptAndRevokingEndsTheSession() {
        val account = stubUser()
        signIn()
        // Robolectric's shadow makes the biometric manager report that authentication is possible,
        // so the switch can be turned on.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        profileTab()
        click("Seguridad")
        awaitText("Desbloqueo con biometría")
        compose.onNode(isToggleable()).performClick()
        // The result is read back through BiometricAuthManager, so the switch's state is persisted
        // rather than held only on screen.
        waitFor("saved") { BiometricAuthManager(app).isBiometricEnabled() }

        click("Cerrar sesión en todos los dispositivos")
        assertEquals(LoginActivity::class.java.name, awaitStarted().component?.className)
        assertTrue(backend.sessions.values.none { it.userId == account.id })
        // Revoking every session removes all of the account's sessions on the backend but leaves
        // the device's biometric setting on.
        assertTrue(BiometricAuthManager(app).isBiometricEnabled())
    }

    @Test
    fun withoutAnEmergencyContactTheScreenAsksForOneAndShowsItOnceSaved() {
        val account = stubUser()
        // Removes the RUT and contact name from the stored profile, under the backend lock like
        // the other edits in these tests.
        synchronized(backend) { backend.profiles.getValue(account.id).fields.keys.removeAll(listOf("rut", "nombre_contacto_emergencia")) }
        signIn()
        val home = profileTab()
        click("Emergencia")
        awaitText("Aún no registras un contacto de emergencia.")
        click("Agregar")
        val request = awaitStarted()
        assertEquals(CompleteProfileActivity::class.java.name, request.component?.className)

        // The form is built from the intent the profile screen started, so it runs as that
        // request.
        val form = Robolectric.buildActivity(CompleteProfileActivity::class.java, request).setup()
        type("RUT", "194328761")
        type("Nombre del contacto de emergencia", "Marta Soto")
        type("Teléfono del contacto", "987650123")
        type("Parentesco", "Madre")
        click("Guardar y continuar")
        waitFor("form closed") { form.get().isFinishing }
        // Back on the calling screen, as Android does: the form's result, then the form is gone.
        shadowOf(home.get()).receiveResult(request, shadowOf(form.get()).resultCode, null)
        form.pause().stop().destroy()
        awaitText("Madre · +56987650123")
        click("Volver")
        // Back on the main profile screen, the RUT typed as digits shows formatted with its
        // hyphen.
        awaitText("RUT: 19432876-1")
    }

    @Test
    fun aFailedFirstLoadIsTheScreensErrorALaterOneOnlyTheActions() {
        stubUser()
        signIn()
        StubBackend.stop()
        // With the backend stopped before the view model exists, the first load fails into
        // errorMessage, and actionErrorMessage stays null.
        val offline = viewModel<ProfileViewModel>()
        waitFor("error") { offline.uiState.value.errorMessage != null }
        assertNull(offline.uiState.value.actionErrorMessage)

        StubBackend.start(reset = false)
        offline.retryLoadProfile()
        waitFor("loaded") { offline.uiState.value.profileData != null }
        // A failure once data has loaded goes to actionErrorMessage and keeps the loaded profile
        // data.
        StubBackend.stop()
        offline.retryLoadProfile()
        waitFor("action error") { offline.uiState.value.actionErrorMessage != null }
        assertEquals("Ana Pérez", offline.uiState.value.profileData!!.displayName)
    }

    @Test
    fun premiumPlanAndRenewalAreTold() {
        val account = stubUser()
        signIn()
        // Waits until the plan text is filled. It is called again after each backend edit so that
        // every assertion reads the values just set.
        fun premium(): ProfilePremiumViewModel.UiState = viewModel<ProfilePremiumViewModel>().let { model ->
            waitFor("premium state") { model.uiState.value.subscriptionPlan != null }
            model.uiState.value
        }
        assertEquals("Plan estándar", premium().subscriptionPlan)
        assertEquals("Sin suscripción activa", premium().subscriptionEndDate)
        val profile = backend.profiles.getValue(account.id)
        // Premium on the annual plan with a full timestamp and offset yields a validity date
        // written out in Spanish. The next edits switch to monthly with a bare date, which gives
        // the scheduled-renewal text, and then clear the date, which gives the unavailable text.
        synchronized(backend) { profile.premium = true; profile.premiumPlan = "annual"; profile.premiumRenewsAt = "2027-01-15T10:00:00-03:00" }
        assertEquals("GUDI Premium · Anual", premium().subscriptionPlan)
        assertEquals("Válido hasta 15 enero 2027", premium().subscriptionEndDate)
        synchronized(backend) { profile.premiumPlan = "monthly"; profile.premiumRenewsAt = "2027-01-15" }
        assertEquals("GUDI Premium · Mensual", premium().subscriptionPlan)
        assertEquals("Renovación programada", premium().subscriptionEndDate)
        synchronized(backend) { profile.premiumRenewsAt = null }
        assertEquals("Fecha de renovación no disponible", premium().subscriptionEndDate)
    }
}
