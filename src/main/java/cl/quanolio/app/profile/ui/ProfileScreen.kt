/*
 * Builds the main profile screen in two layers. ProfileScreen binds a ProfileViewModel from
 * hiltViewModel and turns its methods into callbacks. ProfileScreenContent draws only from a
 * ProfileUiState plus those callbacks, so it can be composed with defaults and no view model. The
 * content covers the profile card, sub-screen links, notification switches driven by
 * PREFERENCE_FIELDS, a support ticket form, and session and account actions. Local saveable state
 * holds only the ticket text, the last ticket reply and whether the delete dialog is open.
 */
package cl.quanolio.app.profile.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cl.quanolio.app.hiltViewModel
import cl.quanolio.app.navigation.ProfileDestination
import cl.quanolio.app.network.model.NotificationPreferencesResponse
import cl.quanolio.app.ui.components.GudiRetryState
import cl.quanolio.app.ui.components.GudiStatusMessage
import cl.quanolio.app.ui.components.GudiStatusTone

@Composable
internal fun ProfileScreen(
    onNavigateToHome: () -> Unit,
    onLogout: () -> Unit,
    onOpenEmergency: () -> Unit,
    subScreens: List<ProfileDestination>,
    onOpenSubScreen: (String) -> Unit,
    viewModel: ProfileViewModel = hiltViewModel(),
) {
    // collectAsState recomposes on each uiState emission. The effect below reads uiState.value
    // directly because it needs the value at launch, not a subscription.
    val state by viewModel.uiState.collectAsState()
    // Keyed on Unit, so it runs once each time the screen enters composition and not on
    // recomposition.
    LaunchedEffect(Unit) {
        // Preferences are fetched on every entry, whatever the loading state.
        viewModel.loadNotificationPreferences()
        // Shown again after a sub-screen, where the profile may have changed; on creation the view
        // model is loading it already.
        if (!viewModel.uiState.value.isLoading) viewModel.retryLoadProfile()
    }
    // A null profile counts as not premium. Logout and revoke-all hand onLogout to the view model
    // to call when it finishes. Delete leaves only when its callback reports success, so a failed
    // deletion keeps the user on this screen.
    ProfileScreenContent(
        state = state,
        onNavigateBack = onNavigateToHome,
        isPremium = state.profileData?.isPremium == true,
        subScreens = subScreens,
        onOpenSubScreen = onOpenSubScreen,
        onTogglePreference = viewModel::updateNotificationPreference,
        onRetryPreferences = viewModel::loadNotificationPreferences,
        onSendTicket = viewModel::sendSupportTicket,
        onLogout = { viewModel.logout(onLogout) },
        onRevokeAll = { viewModel.revokeAllSessions(onLogout) },
        onDeleteAccount = { viewModel.deleteAccount { ok -> if (ok) onLogout() } },
        onRetryProfile = viewModel::retryLoadProfile,
        onDismissActionError = viewModel::clearActionError,
        onOpenEmergency = onOpenEmergency,
    )
}

/** The preferences by their backend field names, in the order shown. */
private val PREFERENCE_FIELDS = listOf(
    "in_app" to "Notificaciones en la app",
    "push" to "Notificaciones push",
    "email" to "Correo",
    "security_email" to "Correos de seguridad",
    "appointment_email" to "Correos de citas",
    "marketing_email" to "Novedades y promociones",
)

/**
 * Maps a field key to its Boolean on the response. Any key not listed, not only "marketing_email",
 * falls through to marketingEmail, so a new entry in PREFERENCE_FIELDS needs its own branch here
 * too.
 */
private fun NotificationPreferencesResponse.valueOf(field: String): Boolean = when (field) {
    "in_app" -> inApp
    "push" -> push
    "email" -> email
    "security_email" -> securityEmail
    "appointment_email" -> appointmentEmail
    else -> marketingEmail
}

/**
 * Every callback defaults to a no-op, so only state, onNavigateBack and isPremium are required.
 * That lets the content render without a view model.
 */
@Composable
internal fun ProfileScreenContent(
    state: ProfileUiState,
    onNavigateBack: () -> Unit,
    isPremium: Boolean,
    subScreens: List<ProfileDestination> = emptyList(),
    onOpenSubScreen: (String) -> Unit = {},
    onTogglePreference: (String, Boolean) -> Unit = { _, _ -> },
    onRetryPreferences: () -> Unit = {},
    onSendTicket: (String, (Boolean, String?) -> Unit) -> Unit = { _, _ -> },
    onLogout: () -> Unit = {},
    onRevokeAll: () -> Unit = {},
    onDeleteAccount: () -> Unit = {},
    onRetryProfile: () -> Unit = {},
    onDismissActionError: () -> Unit = {},
    onOpenEmergency: () -> Unit = {},
) {
    // Ticket text and the last reply survive rotation. The reply stays shown until another send
    // replaces it.
    var ticket by rememberSaveable { mutableStateOf("") }
    var ticketResult by rememberSaveable { mutableStateOf<String?>(null) }
    var confirmDelete by rememberSaveable { mutableStateOf(false) }
    val profile = state.profileData
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onNavigateBack) { Text("Inicio") }
            Text("Mi perfil", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            // The badge depends only on the isPremium argument, not on state.
            if (isPremium) Text("Premium", color = MaterialTheme.colorScheme.secondary, fontWeight = FontWeight.Bold)
        }
        when {
            // The spinner and the retry appear only while no profile is held. Once a profile
            // exists, the card stays on screen during reloads and after a failed reload, because
            // the profile != null branch wins whatever isLoading or errorMessage say. With a null
            // profile, not loading and no error, nothing is drawn here.
            profile == null && state.isLoading -> CircularProgressIndicator()
            profile == null && state.errorMessage != null -> GudiRetryState(message = state.errorMessage, onRetry = onRetryProfile)
            profile != null -> Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(profile.displayName, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    Text(profile.email)
                    // The RUT and emergency lines appear only when non-blank. A contact with no
                    // phone prints the name followed by a trailing space.
                    profile.rut?.takeIf { it.isNotBlank() }?.let { Text("RUT: $it") }
                    profile.nombreContactoEmergencia?.takeIf { it.isNotBlank() }?.let {
                        Text("Contacto de emergencia: $it ${profile.telefonoContactoEmergencia.orEmpty()}")
                    }
                }
            }
        }
        // Unlike the profile error above, this one can be dismissed: Cerrar calls
        // onDismissActionError.
        state.actionErrorMessage?.let {
            GudiStatusMessage(message = it, tone = GudiStatusTone.ERROR, actionLabel = "Cerrar", onAction = onDismissActionError)
        }

        // Each row opens its destination by route string. The order and contents of the list come
        // entirely from the caller.
        subScreens.forEach { destination ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable { onOpenSubScreen(destination.route) }.padding(vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                destination.icon()
                Text(destination.label)
            }
        }
        HorizontalDivider()

        Text("Preferencias de notificación", style = MaterialTheme.typography.titleMedium)
        val preferences = state.notificationPreferences
        // preferencesError is checked before null, so a failed load shows the retry even though
        // preferences stay null. Otherwise null means still loading.
        when {
            state.preferencesError -> GudiRetryState(message = "No pudimos cargar tus preferencias.", onRetry = onRetryPreferences)
            preferences == null -> CircularProgressIndicator()
            else -> PREFERENCE_FIELDS.forEach { (field, label) ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(label, modifier = Modifier.weight(1f))
                    // Each switch shows the stored value and calls onTogglePreference with the
                    // backend key, so it moves only when the state's preferences change.
                    // isUpdatingPreferences is one flag for the whole group, so all switches are
                    // disabled while any update runs.
                    Switch(
                        checked = preferences.valueOf(field),
                        onCheckedChange = { onTogglePreference(field, it) },
                        enabled = !state.isUpdatingPreferences,
                    )
                }
            }
        }
        HorizontalDivider()

        Text("Soporte", style = MaterialTheme.typography.titleMedium)
        OutlinedTextField(
            value = ticket,
            onValueChange = { ticket = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Describe el inconveniente") },
            minLines = 3,
        )
        // The ticket text is passed as typed. The reply replaces ticketResult on success or
        // failure, and a null reply hides the result line. The text field is cleared only on
        // success.
        Button(
            onClick = {
                onSendTicket(ticket) { ok, message ->
                    ticketResult = message
                    if (ok) ticket = ""
                }
            },
            enabled = !state.isSubmittingSupport,
        ) { Text("Enviar reporte") }
        ticketResult?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
        HorizontalDivider()

        OutlinedButton(onClick = onOpenEmergency, modifier = Modifier.fillMaxWidth()) { Text("Líneas de ayuda") }
        // Logout and revoke-all run at once. Only account deletion goes through the confirmation
        // dialog.
        Button(onClick = onLogout, modifier = Modifier.fillMaxWidth()) { Text("Cerrar sesión") }
        OutlinedButton(onClick = onRevokeAll, modifier = Modifier.fillMaxWidth()) { Text("Cerrar sesión en todos los dispositivos") }
        TextButton(onClick = { confirmDelete = true }, modifier = Modifier.fillMaxWidth()) {
            Text("Eliminar mi cuenta", color = MaterialTheme.colorScheme.error)
        }
    }
    // The dialog sits outside the scrolling Column. Confirming closes it before calling
    // onDeleteAccount; tapping outside or Cancelar only closes it.
    if (confirmDelete) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            title = { Text("¿Eliminar tu cuenta?") },
            text = { Text("Registraremos tu solicitud de eliminación y se cerrará tu sesión.") },
            confirmButton = {
                Button(onClick = {
                    confirmDelete = false
                    onDeleteAccount()
                }) { Text("Eliminar") }
            },
            dismissButton = { TextButton(onClick = { confirmDelete = false }) { Text("Cancelar") } },
        )
    }
}
