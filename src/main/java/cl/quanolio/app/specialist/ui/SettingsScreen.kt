/*
 * Builds a Compose settings screen of three collapsible cards: a biometric-access switch, the list
 * of active sessions with revoke buttons, and an action that shares a plain-text summary of the
 * sessions. The caller owns the biometric setting and the session list and is told of changes only
 * through the two callbacks. The screen itself never edits the list. Each card comes from
 * SettingsAccordion, which keeps its own expanded flag and composes its content only while open.
 */
package cl.quanolio.app.specialist.ui

import android.content.Intent
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun SettingsScreen(
    sessions: List<SpecialistSessionUi>,
    biometricAvailable: Boolean,
    biometricEnabled: Boolean,
    onBiometricChange: (Boolean) -> Unit = {},
    onRevokeSession: (SpecialistSessionUi) -> Unit = {},
) {
    val context = LocalContext.current
    // The switch keeps a local copy so it flips as soon as it is tapped. Because the remember is
    // keyed on biometricEnabled, a new value from the caller throws away the local copy and starts
    // again from that value.
    var biometric by remember(biometricEnabled) { mutableStateOf(biometricEnabled) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Ajustes", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        SettingsAccordion(title = "Seguridad", initiallyExpanded = true) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 56.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Column(Modifier.weight(1f)) {
                    Text("Acceso biométrico", fontWeight = FontWeight.SemiBold)
                    Text(
                        if (biometricAvailable) "Huella o reconocimiento facial" else "No hay biometría disponible en este dispositivo",
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // When biometricAvailable is false, the switch is still drawn but disabled. The
                // text beside it then explains that the device has no biometrics.
                Switch(
                    checked = biometric,
                    onCheckedChange = { checked ->
                        biometric = checked
                        onBiometricChange(checked)
                    },
                    modifier = Modifier.semantics(mergeDescendants = false) {
                        contentDescription = "Activar acceso biométrico"
                    },
                    enabled = biometricAvailable,
                )
            }
        }
        // The count in the title comes from sessions.size, so an empty list shows "(0)" as well as
        // the empty-state text below.
        SettingsAccordion(title = "Sesiones activas (${sessions.size})") {
            if (sessions.isEmpty()) {
                Text("No hay sesiones registradas.", style = MaterialTheme.typography.bodyMedium)
            }
            // Every session, including the current one, gets a row and a divider after it. Only
            // rows whose current flag is false get a revoke button, so the current device can't
            // revoke itself from this screen.
            sessions.forEach { session ->
                ListItem(
                    headlineContent = { Text(session.device, fontWeight = FontWeight.SemiBold) },
                    supportingContent = {
                        Text(
                            "Actividad: ${session.lastSeen}" +
                                (if (session.current) " · Este dispositivo" else ""),
                        )
                    },
                    trailingContent = {
                        if (!session.current) TextButton(
                            onClick = { onRevokeSession(session) },
                            modifier = Modifier.heightIn(min = 48.dp),
                        ) { Text("Revocar") }
                    },
                )
                HorizontalDivider()
            }
        }
        SettingsAccordion(title = "Datos y privacidad") {
            Text(
                "Prepara un resumen para compartir. La exportación completa debe gestionarse desde el portal clínico.",
                style = MaterialTheme.typography.bodySmall,
            )
            // The summary is built when the button is clicked, from the sessions list of the
            // latest composition. It has a header line, then one line per session in the form
            // device, lastSeen, actual=flag. For example, a current session on "Tablet" last seen
            // "ayer" becomes "Tablet, ayer, actual=true".
            OutlinedButton(onClick = {
                val exported = buildString {
                    appendLine("Sesiones de GUDI")
                    sessions.forEach { s ->
                        appendLine("${s.device}, ${s.lastSeen}, actual=${s.current}")
                    }
                }
                val send = Intent(Intent.ACTION_SEND).apply {
                    type = "text/csv"
                    putExtra(Intent.EXTRA_TEXT, exported)
                }
                context.startActivity(Intent.createChooser(send, "Exportar resumen"))
            }, modifier = Modifier.heightIn(min = 48.dp)) {
                Text("Exportar resumen")
            }
        }
    }
}

/**
 * Draws a card whose full-width header button toggles a local expanded flag. The given column
 * content appears below the header only while the card is expanded.
 */
@Composable
private fun SettingsAccordion(
    title: String,
    initiallyExpanded: Boolean = false,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The remember has no key, so initiallyExpanded is read only when the card first enters
    // composition. Later changes to that argument do not open or close the card.
    var expanded by remember { mutableStateOf(initiallyExpanded) }
    Card(shape = RoundedCornerShape(18.dp)) {
        // animateContentSize animates the card's height when the content below the header appears
        // or disappears.
        Column(Modifier.fillMaxWidth().animateContentSize(), horizontalAlignment = Alignment.Start) {
            TextButton(
                onClick = { expanded = !expanded },
                modifier = Modifier.fillMaxWidth().heightIn(min = 52.dp),
            ) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(title, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface)
                    // The icon stays the same in both states. Only its spoken description switches
                    // between the collapse and expand wording, with the title added.
                    Icon(Icons.Default.ExpandMore, contentDescription = if (expanded) "Contraer $title" else "Expandir $title")
                }
            }
            // While collapsed, the content is not composed at all, so nothing inside it is drawn
            // or reachable by accessibility.
            if (expanded) {
                Column(
                    Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                    content = content,
                )
            }
        }
    }
}
