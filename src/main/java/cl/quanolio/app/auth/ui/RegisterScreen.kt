/*
 * Shows the registration form and connects it to RegisterViewModel. RegisterScreen collects the
 * view model's state, forwards the form contents to register, and calls onRegistered when the
 * state becomes Success. RegisterScreenContent keeps each field in saveable state and disables the
 * inputs while Loading. In Google mode the e-mail and password fields are hidden, yet the form
 * still sends their untouched initial values. The view model tells the two cases apart by the
 * isGoogleSignIn flag it receives.
 */
package cl.quanolio.app.auth.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Cake
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import cl.quanolio.app.auth.RegisterUiState
import cl.quanolio.app.auth.RegisterViewModel
import cl.quanolio.app.ui.components.GudiBrandBadge
import cl.quanolio.app.ui.components.GudiContentWidth
import cl.quanolio.app.ui.components.GudiPrimaryButton
import cl.quanolio.app.ui.components.GudiStatusMessage
import cl.quanolio.app.ui.components.GudiStatusTone
import cl.quanolio.app.ui.theme.GudiTextField
import cl.quanolio.app.ui.theme.RutVisualTransformation

/** Registration driven by RegisterViewModel; Success hands over to onRegistered. */
@Composable
fun RegisterScreen(
    viewModel: RegisterViewModel,
    isGoogleSignIn: Boolean,
    onRegistered: () -> Unit,
    onNavigateToLogin: () -> Unit,
) {
    val uiState by viewModel.uiState.collectAsState()
    // Keyed on the state itself, so the effect reruns whenever a new composition sees Success, and
    // onRegistered fires each time that happens.
    LaunchedEffect(uiState) {
        if (uiState == RegisterUiState.Success) onRegistered()
    }
    // Maps the form field by field onto register's named parameters and adds the checkbox value
    // and the Google flag.
    RegisterScreenContent(
        uiState = uiState,
        isGoogleSignIn = isGoogleSignIn,
        onRegister = { form, acceptedTerms ->
            viewModel.register(
                nombres = form.nombres,
                apellidos = form.apellidos,
                username = form.username,
                email = form.email,
                password = form.password,
                confirmPassword = form.confirmPassword,
                birthDate = form.birthDate,
                rut = form.rut,
                acceptedTerms = acceptedTerms,
                isGoogleSignIn = isGoogleSignIn,
            )
        },
        onNavigateToLogin = onNavigateToLogin,
    )
}

/** What the registration form holds; the RUT is typed without dots or dash. */
data class RegisterForm(
    val nombres: String = "",
    val apellidos: String = "",
    val username: String = "",
    val email: String = "",
    val password: String = "",
    val confirmPassword: String = "",
    val birthDate: String = "",
    val rut: String = "",
)

/** The form itself; a Google user has no e-mail and password to give. */
@Composable
fun RegisterScreenContent(
    uiState: RegisterUiState = RegisterUiState.Idle,
    isGoogleSignIn: Boolean = false,
    onRegister: (RegisterForm, Boolean) -> Unit = { _, _ -> },
    onNavigateToLogin: () -> Unit = {},
) {
    // rememberSaveable keeps each field across recomposition and configuration changes; nothing is
    // copied into the view model until the button is pressed.
    var nombres by rememberSaveable { mutableStateOf("") }
    var apellidos by rememberSaveable { mutableStateOf("") }
    var username by rememberSaveable { mutableStateOf("") }
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var confirmPassword by rememberSaveable { mutableStateOf("") }
    var birthDate by rememberSaveable { mutableStateOf("") }
    var rut by rememberSaveable { mutableStateOf("") }
    var acceptedTerms by rememberSaveable { mutableStateOf(false) }
    var showTerms by rememberSaveable { mutableStateOf(false) }
    // Every input, the checkbox and the button take their enabled or loading state from this one
    // flag.
    val loading = uiState == RegisterUiState.Loading

    GudiContentWidth(modifier = Modifier.fillMaxSize(), maxWidth = 480.dp) {
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            GudiBrandBadge()
            Text(
                if (isGoogleSignIn) "Completa tus datos" else "Crea tu cuenta",
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
            )
            // Shown only in the confirmation state, with an action that leaves through
            // onNavigateToLogin, the same path as the bottom link.
            if (uiState == RegisterUiState.RequiresEmailConfirmation) {
                GudiStatusMessage(
                    message = "Te enviamos un correo para confirmar tu cuenta. Confírmalo y luego inicia sesión.",
                    tone = GudiStatusTone.INFO,
                    actionLabel = "Ir a iniciar sesión",
                    onAction = onNavigateToLogin,
                )
            }
            // The smart cast to Error works because uiState is a function parameter, so message
            // can be read directly.
            if (uiState is RegisterUiState.Error) {
                GudiStatusMessage(message = uiState.message, tone = GudiStatusTone.ERROR)
            }
            GudiTextField(value = nombres, onValueChange = { nombres = it }, label = "Nombres", leadingIcon = Icons.Default.Person, enabled = !loading)
            GudiTextField(value = apellidos, onValueChange = { apellidos = it }, label = "Apellidos", leadingIcon = Icons.Default.Person, enabled = !loading)
            GudiTextField(value = username, onValueChange = { username = it }, label = "Nombre de usuario", leadingIcon = Icons.Default.Person, enabled = !loading)
            // Keeps digits and k or K only, then cuts to nine characters. For example, pasting
            // 12.345.678-5 stores 123456785. The visual transformation changes only how the value
            // is displayed.
            GudiTextField(
                value = rut,
                onValueChange = { value -> rut = value.filter { it.isDigit() || it == 'k' || it == 'K' }.take(9) },
                label = "RUT",
                placeholder = "123456789",
                leadingIcon = Icons.Default.Badge,
                format = RutVisualTransformation(),
                enabled = !loading,
            )
            // Free text with no filter; the placeholder hints at the format but nothing here
            // enforces it.
            GudiTextField(
                value = birthDate,
                onValueChange = { birthDate = it },
                label = "Fecha de nacimiento",
                placeholder = "dd/mm/aaaa",
                leadingIcon = Icons.Default.Cake,
                enabled = !loading,
            )
            // A Google user already has credentials, so e-mail and both password fields are left
            // out of the layout.
            if (!isGoogleSignIn) {
                GudiTextField(
                    value = email,
                    onValueChange = { email = it },
                    label = "Correo electrónico",
                    leadingIcon = Icons.Default.Email,
                    enabled = !loading,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                )
                GudiTextField(value = password, onValueChange = { password = it }, label = "Contraseña", leadingIcon = Icons.Default.Lock, isPassword = true, enabled = !loading)
                GudiTextField(value = confirmPassword, onValueChange = { confirmPassword = it }, label = "Repite la contraseña", leadingIcon = Icons.Default.Lock, isPassword = true, enabled = !loading)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(checked = acceptedTerms, onCheckedChange = { acceptedTerms = it }, enabled = !loading)
                Text("Acepto los términos y condiciones", modifier = Modifier.weight(1f))
                Text(
                    "Ver",
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.clickable { showTerms = true }.padding(8.dp),
                )
            }
            // The button stays disabled until the terms box is ticked, and acceptedTerms is still
            // passed along so the view model receives it.
            GudiPrimaryButton(
                text = if (isGoogleSignIn) "Guardar mis datos" else "Crear cuenta",
                onClick = {
                    onRegister(RegisterForm(nombres, apellidos, username, email, password, confirmPassword, birthDate, rut), acceptedTerms)
                },
                loading = loading,
                loadingText = "Creando tu cuenta…",
                enabled = acceptedTerms,
            )
            TextButton(onClick = onNavigateToLogin, modifier = Modifier.align(Alignment.CenterHorizontally)) {
                Text("¿Ya tienes cuenta? Inicia sesión")
            }
        }
    }
    // Drawn outside the scrolling column. Because showTerms is saveable, an open dialog reappears
    // after a configuration change.
    if (showTerms) {
        TermsAndConditionsDialog(onDismiss = { showTerms = false })
    }
}
