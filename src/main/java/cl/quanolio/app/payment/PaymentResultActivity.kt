/*
 * Shows the outcome of a payment return link and reconciles it with the backend. Each incoming
 * intent, from onCreate or onNewIntent, is parsed in handleIntent, which stores the parsed values
 * in the last* fields and sets visualState. The Compose screen renders visualState, and its retry
 * button replays reconciliation with the stored values. An explicit rejected or failure status
 * goes straight to the failure state without a backend call. The api field is injected by Hilt.
 */
package cl.quanolio.app.payment

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.lifecycleScope
import cl.quanolio.app.dashboard.HomeActivity
import cl.quanolio.app.network.GudiApi
import cl.quanolio.app.network.NotificationHelper
import cl.quanolio.app.ui.theme.GudiTheme
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import javax.inject.Inject

@AndroidEntryPoint
class PaymentResultActivity : Hilt_PaymentResultActivity() {
    @Inject
    lateinit var api: GudiApi

    /**
     * PaymentResultScreen observes this Compose state, and each write recomposes the screen. It
     * starts as a non-premium verifying state with no reference until handleIntent overwrites it.
     */
    internal val visualState: MutableState<PaymentVisualState> =
        mutableStateOf(PaymentVisualState.verifying(false, null))

    /**
     * These hold the values from the latest intent so that onRetry can rerun reconciliation with
     * the same inputs.
     */
    private var lastIncomingStatus: String? = null
    private var lastPaymentId: String? = null
    private var lastPreferenceId: String? = null
    private var lastPremium: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The intent is parsed before setContent, so the first frame already shows the state
        // derived from the launch link.
        handleIntent(intent)
        setContent {
            GudiTheme {
                PaymentResultScreen(
                    state = visualState.value,
                    onRetry = {
                        visualState.value = PaymentVisualState.verifying(lastPremium, lastPaymentId)
                        reconcilePaymentWithBackend(lastPremium, lastIncomingStatus, lastPaymentId, lastPreferenceId)
                    },
                    onOpenAppointments = { returnToHome("appointments") },
                    onReturnHome = { returnToHome(null) }
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in line with the newest link when an existing instance
        // receives it.
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        val data = intent?.data
        // The host is compared case-insensitively: premium-result or premium marks a subscription,
        // and any other host or a null URI counts as an appointment payment.
        val isPremium = data?.host.equals("premium-result", true) || data?.host.equals("premium", true)
        // The status falls back from status to collection_status to the first path segment. For
        // example, a URI with path /pending and no status parameters yields pending.
        val incomingStatus = data?.getQueryParameter("status")
            ?: data?.getQueryParameter("collection_status")
            ?: data?.pathSegments?.firstOrNull()
        // payment_id wins over collection_id when both are present.
        val incomingPaymentId = data?.getQueryParameter("payment_id")
            ?: data?.getQueryParameter("collection_id")
        val incomingPreferenceId = data?.getQueryParameter("preference_id")

        lastPremium = isPremium
        lastIncomingStatus = incomingStatus
        lastPaymentId = incomingPaymentId
        lastPreferenceId = incomingPreferenceId

        // Only rejected or failure short-circuit here. A null, pending, approved or unknown status
        // goes on to backend verification.
        if (incomingStatus.equals("rejected", true) || incomingStatus.equals("failure", true)) {
            visualState.value = PaymentVisualState.failure(isPremium, incomingPaymentId)
            return
        }

        visualState.value = PaymentVisualState.verifying(isPremium, incomingPaymentId)
        reconcilePaymentWithBackend(
            isPremium = isPremium,
            incomingStatus = incomingStatus,
            incomingPaymentId = incomingPaymentId,
            incomingPreferenceId = incomingPreferenceId
        )
    }

    private fun reconcilePaymentWithBackend(
        isPremium: Boolean,
        incomingStatus: String?,
        incomingPaymentId: String?,
        incomingPreferenceId: String?
    ) {
        // The coroutine is cancelled when the activity is destroyed. Each retry launches a
        // separate coroutine.
        lifecycleScope.launch {
            reconcilePaymentTask(
                isPremium = isPremium,
                context = this@PaymentResultActivity,
                incomingPreferenceId = incomingPreferenceId,
                incomingPaymentId = incomingPaymentId,
                incomingStatus = incomingStatus
            )
        }
    }

    private fun returnToHome(route: String?) {
        val intent = Intent(this, HomeActivity::class.java).apply {
            // Only the appointments route sets ACTION_OPEN_APPOINTMENTS as the action. A null or
            // blank route adds neither the action nor the target_route extra.
            if (route == "appointments") {
                action = NotificationHelper.ACTION_OPEN_APPOINTMENTS
            }
            if (!route.isNullOrBlank()) {
                putExtra("target_route", route)
            }
            // CLEAR_TOP removes any activities above an existing HomeActivity in the task, and
            // finish then closes this screen.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        startActivity(intent)
        finish()
    }
}
