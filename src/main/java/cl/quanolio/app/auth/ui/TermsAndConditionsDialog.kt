/*
 * Shows the terms and conditions in a modal alert with a single confirm button. The button label,
 * title and body are passed in as prebuilt composable lambdas from
 * ComposableSingletons.TermsAndConditionsDialogKt.
 */
package cl.quanolio.app.auth.ui

import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * TermsAndConditionsDialog — shows the terms and conditions text.
 */
@Composable
fun TermsAndConditionsDialog(onDismiss: () -> Unit) {
    // Dismissal and confirmation both call onDismiss, so closing is the caller's job, and the
    // button keeps a 48dp minimum size.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.defaultMinSize(minWidth = 48.dp, minHeight = 48.dp),
                content = ComposableSingletons.TermsAndConditionsDialogKt.ConfirmText,
            )
        },
        title = ComposableSingletons.TermsAndConditionsDialogKt.TermsTitle,
        text = ComposableSingletons.TermsAndConditionsDialogKt.ScrollableTerms,
    )
}
