/*
 * Opens PaymentResultActivity from the deep links that the payment gateway returns to, and checks
 * the screen and the intents that follow. A rejected status is shown from the link alone. An
 * approved payment stays pending until the backend reports the cita as confirmed, and then leads
 * to the appointments tab. A subscription stays pending while the profile is not premium.
 */
package cl.quanolio.app.payment

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import cl.quanolio.app.AppTest
import cl.quanolio.app.dashboard.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import stubs.backend.CitasRoutes

class PaymentResultTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()
    override val composeRule get() = compose

    /**
     * Each link is delivered as an ACTION_VIEW intent, the way the system opens it.
     */
    private fun returnLink(link: String) =
        Robolectric.buildActivity(PaymentResultActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()

    @Test
    fun aRejectedPaymentFailsWithoutAskingTheBackend() {
        // status=rejected fails the payment without waiting on the backend, and the payment_id is
        // shown as the reference.
        returnLink("gudi://payment-result/failure?status=rejected&payment_id=991")
        awaitText("No se completó el pago")
        awaitText("Referencia: 991")
    }

    @Test
    fun anApprovedPaymentIsPendingUntilTheBackendConfirmsIt() {
        val account = stubUser()
        val cita = stubCita(account.id, estado = CitasRoutes.PENDING_PAYMENT)
        signIn()
        // The preference_id ties the return link to the stubbed cita whose state the backend
        // reports.
        returnLink("gudi://payment-result/success?status=approved&payment_id=992&preference_id=${cita.preferenceId}")
        awaitText("Tu pago sigue en proceso")
        // A test plays the gateway's confirmation: nothing in the app or its stand-ins pays.
        synchronized(backend) { cita.estado = "Confirmada" }
        // Checking again asks the backend afresh and now finds the cita confirmed.
        click("Verificar nuevamente")
        awaitText("Tu cita está confirmada")
        click("Ver mis citas")
        val home = awaitStarted()
        assertEquals(HomeActivity::class.java.name, home.component?.className)
        assertEquals("cl.quanolio.app.ACTION_OPEN_APPOINTMENTS", home.action)
        // The appointments screen is opened through both the action and the target_route extra.
        assertEquals("appointments", home.getStringExtra("target_route"))
    }

    @Test
    fun theSubscriptionIsPendingWhileTheProfileIsNotPremium() {
        stubUser()
        signIn()
        returnLink("gudi://premium-result/approved?collection_status=approved&collection_id=993")
        // Without a premium profile, an approved collection status is still shown as in process.
        awaitText("Suscripción en proceso")
        awaitText("Referencia: 993")
    }
}
