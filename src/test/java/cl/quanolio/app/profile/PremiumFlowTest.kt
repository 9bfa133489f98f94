package cl.quanolio.app.profile

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import cl.quanolio.app.AppTest
import cl.quanolio.app.profile.ui.PremiumActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric

class PremiumFlowTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()
    override val composeRule get() = compose

    @Test
    fun annualSubscriptionOpensTheCheckoutAndTheUserStaysStandard() {
        val account = stubUser()
        signIn()
        val premium = Robolectric.buildActivity(PremiumActivity::class.java).setup()
        awaitText("$69.900 al año · ahorras 17%")
        click("Anual")
        click("Suscribirme")
        val checkout = awaitStarted()
        assertEquals(Intent.ACTION_VIEW, checkout.action)
        assertEquals("/gateway/checkout", checkout.data!!.path)
        assertEquals(account.id to "annual", backend.premiumOrders[checkout.data!!.getQueryParameter("pref_id")])
        assertTrue(premium.get().isFinishing)
        // The gateway stand-in takes the order and charges nothing.
        val page = OkHttpClient().newCall(Request.Builder().url(checkout.data.toString()).build()).execute().use { it.body!!.string() }
        assertTrue(page.contains("pendiente"))
        assertFalse(backend.profiles.getValue(account.id).premium)
    }
}
