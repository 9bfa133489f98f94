/*
 * Covers the subscription screen from a failed status load through to checkout. The status request
 * first fails with the backend stopped, so the screen offers a retry and the subscribe button
 * stays disabled. Once the backend is back, the retry loads the prices. Choosing the annual plan
 * opens an external checkout view intent whose pref_id points at the order the backend recorded,
 * and the screen finishes. Fetching that checkout page leaves the profile on the standard plan.
 */
package cl.quanolio.app.profile

import android.content.Intent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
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
import stubs.backend.StubBackend

class PremiumFlowTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()
    override val composeRule get() = compose

    @Test
    fun annualSubscriptionOpensTheCheckoutAndTheUserStaysStandard() {
        val account = stubUser()
        signIn()
        // With the backend down the status can't load: the error offers to try again.
        StubBackend.stop()
        val premium = Robolectric.buildActivity(PremiumActivity::class.java).setup()
        awaitText("Reintentar")
        compose.onNodeWithText("Suscribirme").assertIsNotEnabled()
        // reset = false keeps the account and session stubbed above, so the retry runs as the same
        // signed-in user.
        StubBackend.start(reset = false)
        click("Reintentar")
        // The assertion sits inside runCatching so the wait keeps polling until the status
        // arrives, instead of failing on the first check.
        waitFor("status loaded") { runCatching { compose.onNodeWithText("Suscribirme").assertIsEnabled() }.isSuccess }
        awaitText("$69.900 al año · ahorras 17%")
        click("Anual")
        click("Suscribirme")
        val checkout = awaitStarted()
        assertEquals(Intent.ACTION_VIEW, checkout.action)
        assertEquals("/gateway/checkout", checkout.data!!.path)
        // The pref_id query parameter of the checkout URL is the key of the order the backend
        // stored, which pairs this account with the annual plan.
        assertEquals(account.id to "annual", backend.premiumOrders[checkout.data!!.getQueryParameter("pref_id")])
        assertTrue(premium.get().isFinishing)
        // The gateway stand-in takes the order and charges nothing.
        val page = OkHttpClient().newCall(Request.Builder().url(checkout.data.toString()).build()).execute().use { it.body!!.string() }
        assertTrue(page.contains("pendiente"))
        // Opening the checkout alone does not turn the profile premium.
        assertFalse(backend.profiles.getValue(account.id).premium)
    }
}
