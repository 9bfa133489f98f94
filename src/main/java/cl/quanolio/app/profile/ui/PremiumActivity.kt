/*
 * Shows the premium subscription screen, filling it with prices and subscription status from a
 * chat view model and turning a subscribe tap into a payment URL request for the chosen plan. Once
 * the view model publishes a non-empty payment URL, the activity opens it with the payment
 * launcher, clears the URL and closes itself.
 */
package cl.quanolio.app.profile.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import cl.quanolio.app.chat.ui.ChatViewModel
import cl.quanolio.app.payment.GudiPaymentLauncher
import cl.quanolio.app.ui.theme.GudiTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PremiumActivity : Hilt_PremiumActivity() {

    /**
     * Obtained through viewModels(), so it is scoped to this activity and kept across
     * configuration changes.
     */
    private val chatViewModel: ChatViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            GudiTheme {
                val uiState by chatViewModel.uiState.collectAsState()
                // Starts as "monthly" and changes only through onPlanSelected; rememberSaveable
                // keeps the choice across recreation.
                var selectedPlan by rememberSaveable { mutableStateOf("monthly") }

                // Keyed on the URL, so the effect reruns only when the URL changes; a null or
                // empty URL does nothing, and clearing it after launch keeps the same URL from
                // opening twice.
                LaunchedEffect(uiState.premiumPaymentUrl) {
                    val url = uiState.premiumPaymentUrl
                    if (url != null && url.isNotEmpty()) {
                        GudiPaymentLauncher.launch(this@PremiumActivity, url)
                        chatViewModel.clearPaymentUrl()
                        finish()
                    }
                }

                // onSubscribe reads selectedPlan at tap time, and the general error is shown in
                // preference to the premium status error.
                PremiumScreen(
                    onSubscribe = { chatViewModel.getPremiumUrl(selectedPlan) },
                    premiumPriceClp = uiState.premiumPriceClp,
                    premiumAnnualPriceClp = uiState.premiumAnnualPriceClp,
                    baseConsultationPriceClp = uiState.baseConsultationPriceClp,
                    premiumDiscountPercent = uiState.premiumDiscountPercent,
                    isLoading = uiState.isLoading,
                    error = uiState.error ?: uiState.premiumStatusError,
                    onBack = { finish() },
                    isPremium = uiState.isPremium,
                    premiumPlan = uiState.premiumPlan,
                    premiumRenewalDate = uiState.premiumRenewalDate,
                    onPlanSelected = { selectedPlan = it },
                    premiumStatusLoaded = uiState.premiumStatusLoaded,
                    premiumStatusLoading = uiState.premiumStatusLoading,
                    onRetryPricing = { chatViewModel.loadPricingConfig() },
                )
            }
        }
    }
}
