/*
 * Shared Compose building blocks: a full-width primary button with a loading state, a status
 * banner coloured by tone, a width-capped container for wide screens, and empty and retry
 * placeholders. None of them keeps state. Everything they show comes from their parameters and
 * MaterialTheme.
 */
package cl.quanolio.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import cl.quanolio.app.ui.theme.GudiError
import cl.quanolio.app.ui.theme.GudiErrorContainer
import cl.quanolio.app.ui.theme.GudiInfo
import cl.quanolio.app.ui.theme.GudiInfoContainer
import cl.quanolio.app.ui.theme.GudiSuccess
import cl.quanolio.app.ui.theme.GudiSuccessContainer
import cl.quanolio.app.ui.theme.GudiWarning
import cl.quanolio.app.ui.theme.GudiWarningContainer

/** Full-width primary action; while loading it is disabled and shows loadingText with a spinner. */
@Composable
fun GudiPrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    loading: Boolean = false,
    loadingText: String = text,
    enabled: Boolean = true,
) {
    // Loading disables the button even when enabled is true, so onClick cannot fire again while
    // the work runs.
    Button(
        onClick = onClick,
        enabled = enabled && !loading,
        modifier = modifier.fillMaxWidth().height(52.dp),
        shape = MaterialTheme.shapes.small,
    ) {
        // loadingText defaults to text, so a caller that only sets loading keeps its label beside
        // the spinner.
        if (loading) {
            CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
            Text(loadingText, modifier = Modifier.padding(start = 10.dp))
        } else {
            Text(text, fontWeight = FontWeight.Bold)
        }
    }
}

/** A message in its tone's colours, with an optional action. */
@Composable
fun GudiStatusMessage(
    message: String,
    tone: GudiStatusTone,
    modifier: Modifier = Modifier,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    // The when is exhaustive over GudiStatusTone, so a new tone fails to compile until it gets a
    // container and content colour pair here.
    val (container, content) = when (tone) {
        GudiStatusTone.SUCCESS -> GudiSuccessContainer to GudiSuccess
        GudiStatusTone.WARNING -> GudiWarningContainer to GudiWarning
        GudiStatusTone.ERROR -> GudiErrorContainer to GudiError
        GudiStatusTone.INFO -> GudiInfoContainer to GudiInfo
    }
    // contentColor makes the message take the tone colour. The action label is given the same
    // colour explicitly.
    Surface(modifier = modifier.fillMaxWidth(), color = container, contentColor = content, shape = MaterialTheme.shapes.small) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(message, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
            // The action appears only when both the label and the callback are given; either one
            // alone shows nothing.
            if (actionLabel != null && onAction != null) {
                TextButton(onClick = onAction) { Text(actionLabel, color = content) }
            }
        }
    }
}

/** Centers its content and caps its width, for wide screens. */
@Composable
fun GudiContentWidth(
    modifier: Modifier = Modifier,
    maxWidth: Dp = 600.dp,
    content: @Composable () -> Unit,
) {
    // The outer Box spans whatever the caller's modifier allows and centres the inner one. The
    // inner Box applies widthIn before fillMaxWidth, so it fills narrow screens but stops at
    // maxWidth. At 900dp wide, the content is 600dp with 150dp on each side.
    Box(modifier = modifier, contentAlignment = Alignment.TopCenter) {
        Box(modifier = Modifier.widthIn(max = maxWidth).fillMaxWidth()) { content() }
    }
}

@Composable
fun GudiEmptyState(title: String, message: String, modifier: Modifier = Modifier) {
    // The padding is applied after the caller's modifier, so it sits inside any size or background
    // the caller sets.
    Column(
        modifier = modifier.padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(title, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
        Text(
            message,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * A centred message with a "Reintentar" button that calls onRetry.
 */
@Composable
fun GudiRetryState(message: String, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(message, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
        OutlinedButton(onClick = onRetry) { Text("Reintentar") }
    }
}
