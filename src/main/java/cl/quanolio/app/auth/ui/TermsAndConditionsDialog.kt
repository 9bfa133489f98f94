package cl.quanolio.app.auth.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * TermsAndConditionsDialog — shows the terms and conditions text.
 */
@Composable
fun TermsAndConditionsDialog(onDismiss: () -> Unit) {
    // There is no separate accept action: back, outside taps and the button all call onDismiss
    // alike. The caller owns whether the dialog shows and what closing it means.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.defaultMinSize(minWidth = 48.dp, minHeight = 48.dp),
            ) { Text("Entendido") }
        },
        title = { Text(text = "Términos y Condiciones") },
        text = {
            Column {
                // Its last two sentences match the text of LegalDisclaimerDialog word for word.
                Text(
                    text = "GUDI es un asistente educativo legal impulsado por inteligencia " +
                           "artificial. Estructura información jurídica existente y prepara " +
                           "documentos con los datos que tú proporcionas. No reemplaza asesoría " +
                           "legal personalizada. Para casos específicos, consulte a un abogado " +
                           "habilitado.",
                    style = MaterialTheme.typography.bodyMedium,
                )
                // The 12 dp gap keeps the two paragraphs apart inside the dialog's single text
                // slot.
                Spacer(Modifier.height(12.dp))
                Text(
                    text = "Al usar GUDI aceptas que toda la información estructurada es " +
                           "referencial. Los documentos generados son borradores para uso " +
                           "personal. GUDI no garantiza resultados legales específicos ni " +
                           "asume responsabilidad por decisiones tomadas con base en la " +
                           "información proporcionada.",
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        },
    )
}
