/*
 * Collects a RUT and an emergency contact and saves them through the shared ProfileViewModel,
 * resending the profile's existing names and username unchanged. Inputs are filtered as typed and
 * shown formatted by visual transformations, so the stored state holds only raw characters until
 * the save builds the final RUT and phone strings. A local saving flag drives the button's loading
 * state and is cleared in the view model's callback, which also decides whether onComplete runs.
 */
package cl.quanolio.app.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import cl.quanolio.app.profile.ui.ProfileViewModel
import cl.quanolio.app.ui.components.GudiPrimaryButton
import cl.quanolio.app.ui.components.GudiStatusMessage
import cl.quanolio.app.ui.components.GudiStatusTone
import cl.quanolio.app.ui.theme.ChileanPhoneVisualTransformation
import cl.quanolio.app.ui.theme.GudiTextField
import cl.quanolio.app.ui.theme.RutVisualTransformation
import cl.quanolio.app.ui.theme.formatRut

/**
 * The profile gate's form: RUT and emergency contact, saved through ProfileViewModel.updateProfile
 * with the names already on the profile. The phone is typed as its nine digits after +56.
 */
@Composable
fun CompleteProfileScreen(viewModel: ProfileViewModel, onComplete: () -> Unit) {
    // Only two things are read from the view model's state: the profile, for the names to resend,
    // and actionErrorMessage. The form values themselves are local.
    val state by viewModel.uiState.collectAsState()
    val profile = state.profileData
    // rememberSaveable keeps typed values across rotation and process recreation. The fields
    // always start empty rather than prefilled from the profile.
    var rut by rememberSaveable { mutableStateOf("") }
    var contactName by rememberSaveable { mutableStateOf("") }
    var contactPhone by rememberSaveable { mutableStateOf("") }
    var relationship by rememberSaveable { mutableStateOf("") }
    var saving by rememberSaveable { mutableStateOf(false) }
    // The phone must be exactly nine digits, so "912345678" passes and "91234567" keeps the button
    // disabled. Relationship is optional. The RUT filter removes whitespace, so isBlank here means
    // empty.
    val missingField = rut.isBlank() || contactName.isBlank() || contactPhone.length != 9

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Completa tu perfil", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
        Text(
            "Necesitamos tu RUT y un contacto de emergencia para acompañarte de forma segura.",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // Shows whatever action error the view model holds. This screen never clears it.
        state.actionErrorMessage?.let { GudiStatusMessage(message = it, tone = GudiStatusTone.ERROR) }
        GudiTextField(
            value = rut,
            onValueChange = { value -> rut = value.filter { it.isDigit() || it == 'k' || it == 'K' }.take(9) },
            label = "RUT",
            placeholder = "123456789",
            leadingIcon = Icons.Default.Badge,
            format = RutVisualTransformation(),
        )
        GudiTextField(value = contactName, onValueChange = { contactName = it }, label = "Nombre del contacto de emergencia", leadingIcon = Icons.Default.Person)
        GudiTextField(
            value = contactPhone,
            onValueChange = { value -> contactPhone = value.filter { it.isDigit() }.take(9) },
            label = "Teléfono del contacto",
            placeholder = "912345678",
            leadingIcon = Icons.Default.Phone,
            format = ChileanPhoneVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
        )
        GudiTextField(value = relationship, onValueChange = { relationship = it }, label = "Parentesco", placeholder = "Madre, pareja, amigo…", leadingIcon = Icons.Default.Favorite)
        GudiPrimaryButton(
            text = "Guardar y continuar",
            loading = saving,
            loadingText = "Guardando…",
            enabled = !missingField,
            onClick = {
                saving = true
                viewModel.updateProfile(
                    nombres = profile?.nombres.orEmpty(),
                    apellidos = profile?.apellidos.orEmpty(),
                    username = profile?.username.orEmpty(),
                    rut = formatRut(rut),
                    nombreEmergencia = contactName.trim(),
                    telEmergencia = "+56$contactPhone",
                    relEmergencia = relationship.trim(),
                ) { ok ->
                    saving = false
                    // onComplete runs only on success. On failure the form keeps its values for
                    // another attempt.
                    if (ok) onComplete()
                }
            },
        )
    }
}
