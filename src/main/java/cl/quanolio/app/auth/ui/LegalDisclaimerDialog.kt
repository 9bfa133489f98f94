/*
 * Shows a modal alert stating that the app educates and prepares but does not replace personalized
 * legal advice, and that specific cases need a qualified lawyer. It has one acknowledgement button
 * and keeps no state, so the caller decides when it is shown.
 */
package cl.quanolio.app.auth.ui

import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Legal disclaimer dialog. */
@Composable
fun LegalDisclaimerDialog(onDismiss: () -> Unit) {
    // Back or outside taps and the button both call onDismiss, so the caller must stop composing
    // the dialog there.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.defaultMinSize(minWidth = 48.dp, minHeight = 48.dp),
            ) {
                // The 48dp minimum keeps the touch target large even for this short label.
                Text("Entendido")
            }
        },
        title = { Text(text = "Información importante") },
        text = {
            Text(
                text = "GUDI educa y prepara. No reemplaza asesoría legal personalizada. " +
                       "Para casos específicos, consulte a un abogado habilitado.",
                style = MaterialTheme.typography.bodyMedium,
            )
        },
    )
}
