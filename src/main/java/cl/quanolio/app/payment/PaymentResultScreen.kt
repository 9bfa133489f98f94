/*
 * Shows a payment's outcome from a PaymentVisualState as one vertically centred column. The tone
 * decides three things: the image (or a spinner when INFO has none), whether a re-check button
 * appears, and whether the navigation buttons appear. Title and message always show, and the
 * reference only when present. The three callbacks are attached only to buttons, so which of them
 * the user can trigger depends on the tone.
 */
package cl.quanolio.app.payment

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cl.quanolio.app.ui.components.GudiAssets
import cl.quanolio.app.ui.components.GudiPrimaryButton

/** The outcome of a payment: the tone's icon, title, message, reference and the ways on. */
@Composable
internal fun PaymentResultScreen(
    state: PaymentVisualState,
    onRetry: () -> Unit,
    onOpenAppointments: () -> Unit,
    onReturnHome: () -> Unit,
) {
    // spacedBy with CenterVertically keeps 16 dp between children and centres the whole group
    // within the padded height.
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
    ) {
        // INFO maps to null, which the check below turns into a 72 dp spinner, the same size as
        // the images, so the layout does not shift when the tone changes.
        val icon = when (state.tone) {
            PaymentTone.SUCCESS -> GudiAssets.paymentSuccessRes
            PaymentTone.WARNING -> GudiAssets.paymentPendingRes
            PaymentTone.ERROR -> GudiAssets.paymentFailureRes
            PaymentTone.INFO -> null
        }
        if (icon == null) {
            CircularProgressIndicator(modifier = Modifier.size(72.dp))
        } else {
            // The title doubles as the image's description for accessibility services.
            Image(painter = painterResource(icon), contentDescription = state.title, modifier = Modifier.size(72.dp))
        }
        Text(state.title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Text(state.message, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
        state.reference?.let {
            Text("Referencia: $it", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // Only a pending result can change; success and failure are final.
        if (state.tone == PaymentTone.WARNING) {
            OutlinedButton(onClick = onRetry, modifier = Modifier.fillMaxWidth()) { Text("Verificar nuevamente") }
        }
        // An INFO state shows no buttons, so none of the callbacks can be reached from it.
        if (state.tone != PaymentTone.INFO) {
            GudiPrimaryButton(text = "Ver mis citas", onClick = onOpenAppointments)
            TextButton(onClick = onReturnHome) { Text("Volver al inicio") }
        }
    }
}
