/*
 * Renders the Gudi chat from a ChatUiState. ChatScreen collects the view model's state and binds
 * each user action to a view model method or a navigation; ChatScreenContent then shows a spinner,
 * the consent gate or the conversation. Data flows one way: the composables only read the state
 * and report clicks, so every visible change arrives as a new state from the view model. The
 * crisis and referral dialogs are drawn after the column, so they can appear over the gate as well
 * as the conversation. Actions that leave the chat for premium, the emergency contact form or
 * emergency help clear the current error first.
 */
package cl.quanolio.app.chat.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cl.quanolio.app.hiltViewModel
import cl.quanolio.app.network.model.ChatRecommendedSpecialist
import cl.quanolio.app.profile.CompleteProfileActivity
import cl.quanolio.app.profile.ui.PremiumActivity
import cl.quanolio.app.ui.components.GudiAssistantAvatar
import cl.quanolio.app.ui.components.GudiStatusMessage
import cl.quanolio.app.ui.components.GudiStatusTone

@Composable
fun ChatScreen(
    onNavigateToHome: () -> Unit,
    onNavigateToSpecialists: () -> Unit,
    onOpenEmergency: () -> Unit,
    viewModel: ChatViewModel = hiltViewModel(),
) {
    // collectAsState recomposes this screen with each new ChatUiState that uiState emits.
    val state by viewModel.uiState.collectAsState()
    // The context is read during composition because the click lambdas below run outside it and
    // cannot read LocalContext themselves.
    val context = LocalContext.current
    // ChatScreenContent gets only state and lambdas, never the view model. The agenda link is
    // opened inside runCatching, so a URL that no installed app can handle is dropped without
    // crashing the screen.
    ChatScreenContent(
        state = state,
        onNavigateBack = onNavigateToHome,
        onRecommendSpecialist = onNavigateToSpecialists,
        onSend = viewModel::sendMessage,
        onAcceptConsent = viewModel::acceptClinicalConsent,
        onRetryConsent = viewModel::loadClinicalConsent,
        onClearChat = viewModel::clearChat,
        onDismissTriggerWarning = viewModel::dismissTriggerWarning,
        onDismissError = viewModel::clearError,
        onOpenEmergency = {
            viewModel.clearError()
            onOpenEmergency()
        },
        onOpenPremium = {
            viewModel.clearError()
            context.startActivity(Intent(context, PremiumActivity::class.java))
        },
        onCompleteEmergencyContact = {
            viewModel.clearError()
            CompleteProfileActivity.startReturningToCaller(context)
        },
        onSelectReferral = viewModel::selectReferral,
        onConfirmReferral = viewModel::confirmReferral,
        onDismissReferral = viewModel::dismissReferral,
        onOpenAgenda = { url -> runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) } },
    )
}

/**
 * The chat: the consent gate until the current version is accepted, then the conversation, the
 * crisis alert, the trigger warning, errors with their way out and the referral options.
 */
@Composable
fun ChatScreenContent(
    state: ChatUiState,
    onNavigateBack: () -> Unit,
    onRecommendSpecialist: () -> Unit,
    onSend: (String) -> Unit = {},
    onAcceptConsent: () -> Unit = {},
    onRetryConsent: () -> Unit = {},
    onClearChat: () -> Unit = {},
    onDismissTriggerWarning: () -> Unit = {},
    onDismissError: () -> Unit = {},
    onOpenEmergency: () -> Unit = {},
    onOpenPremium: () -> Unit = {},
    onCompleteEmergencyContact: () -> Unit = {},
    onSelectReferral: (ChatRecommendedSpecialist) -> Unit = {},
    onConfirmReferral: () -> Unit = {},
    onDismissReferral: () -> Unit = {},
    onOpenAgenda: (String) -> Unit = {},
) {
    // Conversation emits its parts straight into this column. Only its message list gets the
    // weight(1f) modifier, so the list takes the height left over by the header, the status
    // messages and the input row.
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onNavigateBack) { Text("Inicio") }
            Text("Chat con Gudi", style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
            // Clearing is enabled only after clinical consent is accepted, which is also when the
            // conversation is shown.
            TextButton(onClick = onClearChat, enabled = state.clinicalConsentAccepted) { Text("Limpiar chat") }
        }
        when {
            // The order of these branches matters. While consent is loading, the spinner wins even
            // if clinicalConsentAccepted is already true. For example, loading=true and
            // accepted=true shows the spinner. Only after loading does a false flag show the gate.
            state.clinicalConsentLoading -> CircularProgressIndicator()
            !state.clinicalConsentAccepted -> ConsentGate(state, onAcceptConsent, onRetryConsent)
            else -> Conversation(
                state, onSend, onDismissTriggerWarning, onDismissError, onOpenPremium, onCompleteEmergencyContact,
                onRecommendSpecialist, onSelectReferral, onOpenAgenda, Modifier.weight(1f),
            )
        }
    }
    // The crisis dialog covers the whole screen. Tapping outside it or pressing "Seguir
    // conversando" calls onDismissError, so the dialog stays until the view model turns
    // showCrisisAlert false. A fixed help text is shown when crisisResources is null.
    if (state.showCrisisAlert) {
        AlertDialog(
            onDismissRequest = onDismissError,
            title = { Text("No estás solo") },
            text = {
                Text(
                    state.crisisResources
                        ?: "Si estás en riesgo, llama al *4141 (Prevención del Suicidio) o al 131 (SAMU)."
                )
            },
            confirmButton = { Button(onClick = onOpenEmergency) { Text("Ver líneas de ayuda") } },
            dismissButton = { TextButton(onClick = onDismissError) { Text("Seguir conversando") } },
        )
    }
    // The dialog is shown whenever a specialist is selected. Confirm is disabled while
    // isConfirmingReferral is true, so a second tap cannot send another confirmation during the
    // first.
    state.selectedReferral?.let { specialist ->
        AlertDialog(
            onDismissRequest = onDismissReferral,
            title = { Text("Derivar a ${specialist.fullName}") },
            text = { Text("${specialist.title}. Gudi compartirá el resumen de tu conversación con este especialista.") },
            confirmButton = {
                Button(onClick = onConfirmReferral, enabled = !state.isConfirmingReferral) { Text("Confirmar derivación") }
            },
            dismissButton = { TextButton(onClick = onDismissReferral) { Text("Cancelar") } },
        )
    }
}

/**
 * Acceptance is possible only once a non-blank consent version is present and while no acceptance
 * is already in progress.
 */
@Composable
private fun ConsentGate(state: ChatUiState, onAccept: () -> Unit, onRetry: () -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Consentimiento clínico", style = MaterialTheme.typography.titleMedium)
            Text(
                "Gudi es un asistente de acompañamiento y no reemplaza la atención profesional. " +
                    "Tus mensajes se usan para orientarte y, si lo autorizas, derivarte a un especialista.",
            )
            // A blank version hides this line. The same blank check disables the accept button
            // below, so consent cannot be accepted without a version.
            if (state.clinicalConsentVersion.isNotBlank()) {
                Text("Versión ${state.clinicalConsentVersion}", style = MaterialTheme.typography.bodySmall)
            }
            // Retry calls onRetry, which ChatScreen binds to loadClinicalConsent, so it reloads
            // the consent rather than repeating the acceptance.
            state.clinicalConsentError?.let {
                GudiStatusMessage(message = it, tone = GudiStatusTone.ERROR, actionLabel = "Reintentar", onAction = onRetry)
            }
            Button(
                onClick = onAccept,
                enabled = state.clinicalConsentVersion.isNotBlank() && !state.isAcceptingClinicalConsent,
            ) { Text("Acepto y quiero continuar") }
        }
    }
}

/**
 * There is no wrapping layout, so every element lands in the caller's Column in order: messages,
 * typing line, warning, error, referrals, referral result, input row.
 */
@Composable
private fun Conversation(
    state: ChatUiState,
    onSend: (String) -> Unit,
    onDismissTriggerWarning: () -> Unit,
    onDismissError: () -> Unit,
    onOpenPremium: () -> Unit,
    onCompleteEmergencyContact: () -> Unit,
    onRecommendSpecialist: () -> Unit,
    onSelectReferral: (ChatRecommendedSpecialist) -> Unit,
    onOpenAgenda: (String) -> Unit,
    modifier: Modifier,
) {
    // rememberSaveable keeps the draft across configuration changes. The draft lives only in this
    // composable, not in ChatUiState.
    var draft by rememberSaveable { mutableStateOf("") }
    val listState = rememberLazyListState()
    // The effect is keyed on the message count, so it scrolls to the last message whenever a
    // message is added or removed, but not when an existing message changes. The empty check
    // avoids scrolling to index -1.
    LaunchedEffect(state.messages.size) {
        if (state.messages.isNotEmpty()) listState.animateScrollToItem(state.messages.size - 1)
    }
    LazyColumn(modifier = modifier.fillMaxWidth(), state = listState, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Only a role of exactly "assistant" is placed on the left with the avatar and the
        // surfaceVariant colour. Every other role is shown as the user's bubble on the right.
        items(state.messages) { message ->
            val fromAssistant = message.role == "assistant"
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = if (fromAssistant) Arrangement.Start else Arrangement.End,
                verticalAlignment = Alignment.Top,
            ) {
                if (fromAssistant) GudiAssistantAvatar(modifier = Modifier.padding(end = 8.dp))
                Surface(
                    color = if (fromAssistant) MaterialTheme.colorScheme.surfaceVariant else MaterialTheme.colorScheme.primaryContainer,
                    shape = MaterialTheme.shapes.medium,
                ) { Text(message.content, modifier = Modifier.padding(12.dp)) }
            }
        }
    }
    // Both this typing line and the disabled input row below follow isLoading.
    if (state.isLoading) Text("Gudi está escribiendo…", style = MaterialTheme.typography.bodySmall)
    // Title, message and support line are joined with newlines, and any of them that is null is
    // skipped. "Entendido" dismisses the warning through the view model.
    state.latestTriggerWarning?.let { warning ->
        GudiStatusMessage(
            message = listOfNotNull(warning.title, warning.message, warning.supportLine).joinToString("\n"),
            tone = GudiStatusTone.WARNING,
            actionLabel = "Entendido",
            onAction = onDismissTriggerWarning,
        )
    }
    // The flags are checked in order, so if both requiresPremium and requiresEmergencyContact are
    // true, only the premium action is offered. The plain close button appears only when neither
    // flag is set.
    state.error?.let { error ->
        when {
            state.requiresPremium -> GudiStatusMessage(error, GudiStatusTone.WARNING, actionLabel = "Hazte Premium", onAction = onOpenPremium)
            state.requiresEmergencyContact -> GudiStatusMessage(error, GudiStatusTone.WARNING, actionLabel = "Completar", onAction = onCompleteEmergencyContact)
            else -> GudiStatusMessage(error, GudiStatusTone.ERROR, actionLabel = "Cerrar", onAction = onDismissError)
        }
    }
    // Each "Elegir" opens the referral confirmation dialog through onSelectReferral. The link
    // below goes to the full specialist list instead.
    if (state.referralOptions.isNotEmpty()) {
        Text("Especialistas recomendados", style = MaterialTheme.typography.titleSmall)
        state.referralOptions.forEach { specialist ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(specialist.fullName, fontWeight = FontWeight.SemiBold)
                    Text(specialist.title, style = MaterialTheme.typography.bodySmall)
                }
                TextButton(onClick = { onSelectReferral(specialist) }) { Text("Elegir") }
            }
        }
        TextButton(onClick = onRecommendSpecialist) { Text("Ver todos los especialistas") }
    }
    // The action label and the action both come from referralAgendaUrl. When the URL is null, both
    // are null and the message has no button.
    state.referralMessage?.let { message ->
        GudiStatusMessage(
            message = message,
            tone = GudiStatusTone.INFO,
            actionLabel = state.referralAgendaUrl?.let { "Ver agenda" },
            onAction = state.referralAgendaUrl?.let { url -> { onOpenAgenda(url) } },
        )
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(
            value = draft,
            onValueChange = { draft = it },
            modifier = Modifier.weight(1f),
            placeholder = { Text("Escribe tu mensaje…") },
            enabled = !state.isLoading,
        )
        // Sending needs no load in progress, accepted consent and a non-blank draft. The draft is
        // cleared right after onSend returns, before any reply arrives, so the text is gone even
        // if sending later fails.
        TextButton(
            onClick = {
                onSend(draft)
                draft = ""
            },
            enabled = !state.isLoading && state.clinicalConsentAccepted && draft.isNotBlank(),
        ) { Text("Enviar") }
    }
}
