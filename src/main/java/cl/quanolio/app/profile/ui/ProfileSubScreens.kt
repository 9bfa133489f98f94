/*
 * Implements the profile sub-screens, each backed by its own Hilt view model and drawn inside
 * SubScreen, which supplies a back button, title and scrolling column. The security screen
 * combines device-side biometric state from BiometricAuthManager with the view model's state. Both
 * session revocation and the deletion request end by restarting at login in a fresh task. The
 * emergency screen launches the complete-profile form for a result, reloads its contacts when that
 * form returns RESULT_OK, and lists fixed Chilean help lines that open the dialer.
 */
package cl.quanolio.app.profile.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cl.quanolio.app.auth.BiometricAuthManager
import cl.quanolio.app.auth.LoginActivity
import cl.quanolio.app.crisis.CrisisEmergencyContacts
import cl.quanolio.app.hiltViewModel
import cl.quanolio.app.profile.CompleteProfileActivity
import cl.quanolio.app.ui.components.GudiStatusMessage
import cl.quanolio.app.ui.components.GudiStatusTone
import kotlinx.coroutines.launch

/**
 * content runs in the Column's ColumnScope, so the caller's items stack below the title with the
 * same 12 dp spacing.
 */
@Composable
private fun SubScreen(title: String, onBack: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        TextButton(onClick = onBack) { Text("Volver") }
        Text(title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        content()
    }
}

@Composable
fun ProfileSettingsScreen(onBack: () -> Unit, viewModel: ProfileSettingsViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsState()
    SubScreen("Información personal", onBack) {
        // Loading, error and the fields are independent checks. The name and email lines render
        // even while loading or after an error, with whatever values the state holds.
        if (state.isLoading) CircularProgressIndicator()
        state.error?.let { GudiStatusMessage(message = it, tone = GudiStatusTone.ERROR) }
        Text("Nombre: ${state.displayName}")
        Text("Correo: ${state.email}")
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Notificaciones push", modifier = Modifier.weight(1f))
            // The switch follows state.notificationsEnabled, so it moves only when the view model
            // updates that value.
            Switch(checked = state.notificationsEnabled, onCheckedChange = viewModel::updateNotifications)
        }
    }
}

/** Starts login in a new task, so nothing of the ended session stays reachable with Back. */
private fun restartAtLogin(context: android.content.Context) {
    // CLEAR_TASK takes effect only together with NEW_TASK. NEW_TASK also allows starting from a
    // context that is not an Activity.
    context.startActivity(
        Intent(context, LoginActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    )
}

@Composable
fun ProfileSecurityScreen(onBack: () -> Unit, viewModel: ProfileSecurityViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Built from the application context and remembered per context, so it is not rebuilt on
    // recomposition.
    val biometricAuthManager = remember(context) { BiometricAuthManager(context.applicationContext) }
    var confirmDeletion by rememberSaveable { mutableStateOf(false) }
    // The device's stored biometric flag seeds the view model once on entry. After that, the
    // switch reflects state.biometricEnabled.
    LaunchedEffect(Unit) { viewModel.loadSecurityState(biometricAuthManager.isBiometricEnabled()) }
    SubScreen("Seguridad", onBack) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("Desbloqueo con biometría")
                // canAuthenticate is called on every recomposition, both for this hint and to
                // enable the switch.
                if (!biometricAuthManager.canAuthenticate()) {
                    Text("Este dispositivo no tiene biometría disponible.", style = MaterialTheme.typography.bodySmall)
                }
            }
            Switch(
                checked = state.biometricEnabled,
                enabled = biometricAuthManager.canAuthenticate(),
                onCheckedChange = { enabled ->
                    scope.launch {
                        biometricAuthManager.applyBiometricEnabled(enabled)
                        viewModel.setBiometricEnabled(enabled)
                    }
                },
            )
        }
        state.error?.let { GudiStatusMessage(message = it, tone = GudiStatusTone.ERROR) }
        state.statusMessage?.let { GudiStatusMessage(message = it, tone = GudiStatusTone.SUCCESS) }
        if (state.isLoading) CircularProgressIndicator()
        // restartAtLogin is passed as a callback, so navigation happens only when the view model
        // invokes it.
        OutlinedButton(onClick = { viewModel.revokeAllSessions { restartAtLogin(context) } }, modifier = Modifier.fillMaxWidth()) {
            Text("Cerrar sesión en todos los dispositivos")
        }
        TextButton(onClick = { confirmDeletion = true }, modifier = Modifier.fillMaxWidth()) {
            Text("Solicitar eliminación de mi cuenta", color = MaterialTheme.colorScheme.error)
        }
    }
    // Confirming closes the dialog first, then asks the view model for deletion. As with
    // revocation, login restarts only through the view model's callback.
    if (confirmDeletion) {
        AlertDialog(
            onDismissRequest = { confirmDeletion = false },
            title = { Text("¿Eliminar tu cuenta?") },
            text = { Text("Registraremos tu solicitud y se cerrará tu sesión.") },
            confirmButton = {
                Button(onClick = {
                    confirmDeletion = false
                    viewModel.requestAccountDeletion { restartAtLogin(context) }
                }) { Text("Solicitar") }
            },
            dismissButton = { TextButton(onClick = { confirmDeletion = false }) { Text("Cancelar") } },
        )
    }
}

@Composable
fun ProfilePremiumScreen(onBack: () -> Unit, viewModel: ProfilePremiumViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    SubScreen("GUDI Premium", onBack) {
        if (state.isLoading) CircularProgressIndicator()
        state.error?.let { GudiStatusMessage(message = it, tone = GudiStatusTone.ERROR) }
        // Plan and end date appear only when non-null.
        state.subscriptionPlan?.let { Text(it, style = MaterialTheme.typography.titleMedium) }
        state.subscriptionEndDate?.let { Text(it) }
        // The link to PremiumActivity appears only after loading finishes and the user is not
        // premium, so it is hidden during any load, even for a free user.
        if (!state.isLoading && !state.isPremium) {
            // PremiumActivity is started without asking for a result, so nothing here reloads
            // premium state when it closes.
            Button(onClick = { context.startActivity(Intent(context, PremiumActivity::class.java)) }) {
                Text("Conocer GUDI Premium")
            }
        }
    }
}

@Composable
fun ProfileEmergencyScreen(onBack: () -> Unit, viewModel: ProfileEmergencyViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // Back from the form with the contact saved, the list is loaded again.
    val completeProfile = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) viewModel.loadEmergencyContacts()
    }
    SubScreen("Emergencia", onBack) {
        Text("Tu contacto de emergencia", style = MaterialTheme.typography.titleMedium)
        // Loading is checked first, so the Agregar prompt shows only after a load ends with no
        // contacts.
        when {
            state.isLoading -> CircularProgressIndicator()
            // Agregar launches CompleteProfileActivity through the launcher above. RESULT_OK
            // reloads the contacts; a cancelled form leaves the list as it was.
            state.emergencyContacts.isEmpty() -> GudiStatusMessage(
                message = "Aún no registras un contacto de emergencia.",
                tone = GudiStatusTone.WARNING,
                actionLabel = "Agregar",
                onAction = {
                    completeProfile.launch(CompleteProfileActivity.returningToCaller(context))
                },
            )
            else -> state.emergencyContacts.forEach { contact ->
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp)) {
                        Text(contact.name, fontWeight = FontWeight.Bold)
                        // Relationship and phone are joined as given, with no formatting.
                        Text("${contact.relationship} · ${contact.phone}")
                    }
                }
            }
        }
        Text("Líneas de ayuda en Chile", style = MaterialTheme.typography.titleMedium)
        // The help lines come from a fixed list and show whatever the contacts' loading state.
        CrisisEmergencyContacts.CHILE_EMERGENCY_LINES.forEach { line ->
            Card(
                Modifier.fillMaxWidth().clickable {
                    // ACTION_DIAL opens the dialer with dialableNumber filled in but does not
                    // place the call, so no call permission is needed. The card itself shows
                    // line.number, not the dialed string.
                    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${line.dialableNumber}")))
                },
            ) {
                Column(Modifier.padding(12.dp)) {
                    Text("${line.emoji} ${line.title} · ${line.number}", fontWeight = FontWeight.Bold)
                    Text(line.description, style = MaterialTheme.typography.bodySmall)
                    Text(line.availableHours, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
