/*
 * Renders the subscription offer from prices and status passed in by the caller; its only own
 * state is which plan card is highlighted. Tapping a card updates that highlight and reports
 * "monthly" or "annual" upward through onPlanSelected. Suscribirme calls onSubscribe with no plan
 * argument, so the caller must remember the last selection itself. Loading, an active plan and the
 * offer are exclusive branches, and the error line beneath them offers a pricing retry only while
 * the premium status has not loaded.
 */
package cl.quanolio.app.profile.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cl.quanolio.app.ui.components.GudiPrimaryButton
import cl.quanolio.app.ui.components.GudiStatusMessage
import cl.quanolio.app.ui.components.GudiStatusTone
import java.text.NumberFormat
import java.util.Locale

/** Whole pesos with Chilean grouping, e.g. 69900 -> "$69.900". */
fun formatClp(amount: Int): String =
    "$" + NumberFormat.getIntegerInstance(Locale.forLanguageTag("es-CL")).format(amount)

/**
 * The subscription offer: monthly and annual plans, or the current plan for a premium user. The
 * annual discount is measured against twelve monthly payments.
 */
@Composable
fun PremiumScreen(
    onSubscribe: () -> Unit,
    premiumPriceClp: Int,
    premiumAnnualPriceClp: Int,
    baseConsultationPriceClp: Int,
    premiumDiscountPercent: Int,
    isLoading: Boolean,
    error: String?,
    onBack: () -> Unit,
    isPremium: Boolean = false,
    premiumPlan: String? = null,
    premiumRenewalDate: String? = null,
    onPlanSelected: (String) -> Unit = {},
    premiumStatusLoaded: Boolean = true,
    premiumStatusLoading: Boolean = false,
    onRetryPricing: () -> Unit = {},
) {
    // Starts on "monthly" and changes only when a card is tapped. No parameter sets it, so the
    // caller learns of a selection only through onPlanSelected.
    var selectedPlan by rememberSaveable { mutableStateOf("monthly") }
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        TextButton(onClick = onBack) { Text("Volver") }
        Text("GUDI Premium", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
        // The discount percent and base price are shown as given. Nothing here computes a
        // discounted consultation price.
        Text(
            "Chat sin límites con Gudi y $premiumDiscountPercent% de descuento en tus consultas " +
                "(valor base ${formatClp(baseConsultationPriceClp)}).",
        )
        // Order matters: while premiumStatusLoading is true, neither the active-plan message nor
        // the offer appears, even if isPremium is already true.
        when {
            premiumStatusLoading -> CircularProgressIndicator()
            // Any plan value other than "annual", including null, is described as monthly. A null
            // renewal date just ends the sentence with a period.
            isPremium -> GudiStatusMessage(
                message = "Tu plan ${if (premiumPlan == "annual") "anual" else "mensual"} está activo" +
                    (premiumRenewalDate?.let { ". Se renueva el $it." } ?: "."),
                tone = GudiStatusTone.SUCCESS,
            )
            else -> {
                // Integer percent saved against twelve monthly payments. For 6990 monthly and
                // 69900 annual: 69900*100/83880 = 83, so the card shows 17%. The divisor is
                // clamped to 1 so a monthly price of 0 cannot divide by zero. The result is
                // clamped to 0, so an annual price above twelve months shows 0% instead of a
                // negative.
                val annualSaving = (100 - premiumAnnualPriceClp * 100 / (premiumPriceClp * 12).coerceAtLeast(1)).coerceAtLeast(0)
                // Each card sets the local highlight first, then notifies the caller with the same
                // string key.
                PlanCard("Mensual", "${formatClp(premiumPriceClp)} al mes", selectedPlan == "monthly") {
                    selectedPlan = "monthly"
                    onPlanSelected("monthly")
                }
                PlanCard("Anual", "${formatClp(premiumAnnualPriceClp)} al año · ahorras $annualSaving%", selectedPlan == "annual") {
                    selectedPlan = "annual"
                    onPlanSelected("annual")
                }
                // The button stays disabled until premiumStatusLoaded is true. isLoading only
                // selects the loading presentation passed to GudiPrimaryButton.
                GudiPrimaryButton(
                    text = "Suscribirme",
                    onClick = onSubscribe,
                    loading = isLoading,
                    loadingText = "Preparando el pago…",
                    enabled = premiumStatusLoaded,
                )
            }
        }
        // The error shows in every branch. Its Reintentar action, wired to onRetryPricing, appears
        // only while the premium status has not loaded; otherwise it is a plain message.
        error?.let {
            GudiStatusMessage(
                message = it,
                tone = GudiStatusTone.ERROR,
                actionLabel = if (!premiumStatusLoaded) "Reintentar" else null,
                onAction = if (!premiumStatusLoaded) onRetryPricing else null,
            )
        }
    }
}

/**
 * A tappable card whose only selection cue is a 2 dp primary-color border. Unselected cards have
 * no border.
 */
@Composable
private fun PlanCard(title: String, price: String, selected: Boolean, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        border = if (selected) BorderStroke(2.dp, MaterialTheme.colorScheme.primary) else null,
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text(price)
        }
    }
}
