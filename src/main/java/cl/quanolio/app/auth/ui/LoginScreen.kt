/*
 * Renders the email-and-password sign-in screen and routes the user onward once authentication
 * settles. LoginScreen reads AuthUiState from AuthViewModel, turns the Authenticated and
 * RequiresProfileCompletion states into navigation callbacks, and hands everything else to
 * LoginScreenContent. LoginScreenContent takes no view model: it keeps the form text, dialog flags
 * and a submitted flag in saveable local state, and reports user intent only through lambdas.
 * Field errors merge local checks, which show only after a submit attempt, with server errors tied
 * to a field. Errors with no field appear in a banner instead.
 */
package cl.quanolio.app.auth.ui

import android.util.Patterns
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import cl.quanolio.app.auth.AuthField
import cl.quanolio.app.auth.AuthRetryAction
import cl.quanolio.app.auth.AuthUiState
import cl.quanolio.app.auth.AuthViewModel
import cl.quanolio.app.auth.isBusy
import cl.quanolio.app.ui.components.GudiBrandBadge
import cl.quanolio.app.ui.components.GudiContentWidth
import cl.quanolio.app.ui.components.GudiPrimaryButton
import cl.quanolio.app.ui.components.GudiStatusMessage
import cl.quanolio.app.ui.components.GudiStatusTone
import cl.quanolio.app.ui.theme.GudiLogoDarkSurfaceGradient
import cl.quanolio.app.ui.theme.GudiLogoGradient
import cl.quanolio.app.ui.theme.GudiLogoHorizontalGradient
import cl.quanolio.app.ui.theme.GudiLogoSoftSurfaceGradient
import cl.quanolio.app.ui.theme.GudiTextField
import cl.quanolio.app.ui.theme.isGudiDarkTheme

/**
 * Stateful entry point. It observes the view model and reacts to terminal states; all drawing and
 * input handling happens in LoginScreenContent.
 */
@Composable
fun LoginScreen(
    viewModel: AuthViewModel = viewModel(),
    onLoginSuccess: () -> Unit,
    onNavigateToRegister: () -> Unit,
    onGoogleLoginClick: () -> Unit,
    onOpenPasswordRecovery: () -> Unit = {},
    onCrisisHelpClick: () -> Unit = {},
    onRequiresProfileCompletion: () -> Unit = {}
) {
    // Every new AuthUiState emitted by the view model recomposes the screen, and the busy flags,
    // errors and loading text below are all derived from it.
    val uiState by viewModel.uiState.collectAsState()

    // The effect is keyed on uiState, so it runs again only when the state value changes.
    // Recompositions that keep the same state do not fire the navigation callbacks a second time.
    LaunchedEffect(uiState) {
        when (uiState) {
            AuthUiState.Authenticated -> onLoginSuccess()
            AuthUiState.RequiresProfileCompletion -> onRequiresProfileCompletion()
            else -> Unit
        }
    }

    // Passes view model methods as references, so LoginScreenContent can be driven by plain
    // lambdas with no view model at all.
    LoginScreenContent(
        uiState = uiState,
        onLogin = viewModel::login,
        onRetryPostAuthCheck = viewModel::retryPostAuthCheck,
        onResetState = viewModel::resetState,
        onNavigateToRegister = onNavigateToRegister,
        onGoogleLoginClick = onGoogleLoginClick,
        onOpenPasswordRecovery = onOpenPasswordRecovery,
        onCrisisHelpClick = onCrisisHelpClick
    )
}

/**
 * Every parameter has a default, so the content can be rendered with the Idle state and no-op
 * callbacks. Buttons are disabled while uiState.isBusy() is true, except the crisis-help and legal
 * buttons, which pass no enabled flag.
 */
@Composable
fun LoginScreenContent(
    uiState: AuthUiState = AuthUiState.Idle,
    onLogin: (String, String) -> Unit = { _, _ -> },
    onRetryPostAuthCheck: () -> Unit = {},
    onResetState: () -> Unit = {},
    onNavigateToRegister: () -> Unit = {},
    onGoogleLoginClick: () -> Unit = {},
    onOpenPasswordRecovery: () -> Unit = {},
    onCrisisHelpClick: () -> Unit = {}
) {
    // Used to hide the keyboard on submit and to move from the email field to the password field
    // on the Next action.
    val focusManager = LocalFocusManager.current

    // rememberSaveable keeps the typed email and password, the open dialogs and the submitted flag
    // across configuration changes such as rotation.
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var showRecoveryDialog by rememberSaveable { mutableStateOf(false) }
    var showLegalDialog by rememberSaveable { mutableStateOf(false) }
    // Stays false until the first submit attempt, so an untouched form shows no "required" errors.
    // The recovery dialog sets it too, and the main form reads the same flag.
    var submitted by rememberSaveable { mutableStateOf(false) }

    // Non-null only in the Error state. Its field decides whether the message goes under an input
    // or into the banner.
    val errorState = uiState as? AuthUiState.Error
    val busy = uiState.isBusy()

    // The first matching branch wins, and local checks beat server errors. For example, after
    // submitting "ana@" the text is not blank but fails isValidEmail, so the format hint shows and
    // any server EMAIL error stays hidden until the text is valid.
    val emailError = when {
        submitted && email.isBlank() -> "Ingresa tu correo."
        submitted && !email.isValidEmail() -> "Ingresa un correo como nombre@dominio.cl."
        errorState?.error?.field == AuthField.EMAIL -> errorState.error.message
        else -> null
    }
    // Locally the password is only checked for blankness. Any other password error must come from
    // the server with field PASSWORD.
    val passwordError = when {
        submitted && password.isBlank() -> "Ingresa tu contraseña."
        errorState?.error?.field == AuthField.PASSWORD -> errorState.error.message
        else -> null
    }

    // Shared by the primary button and the keyboard Done action, so both paths validate the same
    // way.
    fun submitLogin() {
        submitted = true
        focusManager.clearFocus()
        // onLogin is called only when both local checks pass. Otherwise the submitted flag set
        // above makes the matching field errors appear.
        if (email.isValidEmail() && password.isNotBlank()) {
            onLogin(email, password)
        }
    }

    // imePadding comes after navigationBarsPadding, so the content is lifted above the on-screen
    // keyboard as well as the navigation bar. The width is capped at 480dp on wide screens.
    GudiContentWidth(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .navigationBarsPadding()
            .imePadding(),
        maxWidth = 480.dp
    ) {
        // Scrolling keeps the fields and buttons reachable when imePadding leaves little height.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // Picks the header gradient that matches the active Gudi theme.
            val isDark = isGudiDarkTheme()

            // background is applied before statusBarsPadding and displayCutoutPadding, so the
            // gradient fills the area behind the status bar and cutout while the text stays inset
            // from them.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(if (isDark) GudiLogoDarkSurfaceGradient else GudiLogoSoftSurfaceGradient)
                    .statusBarsPadding()
                    .displayCutoutPadding()
                    .padding(24.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {
                    GudiBrandBadge(iconSize = 36.dp, subtitle = "Acompañamiento clínico y bienestar emocional")
                    Spacer(Modifier.height(14.dp))
                    Text(
                        text = "Inicia sesión",
                        style = MaterialTheme.typography.headlineMedium,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.onBackground
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = "Un espacio para escucharte y cuidar tu bienestar.",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }

            // Gradiente de marca como franja delgada bajo el header
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(2.dp)
                    .background(GudiLogoHorizontalGradient)
            )

            Spacer(Modifier.height(20.dp))

            // Flat card with a 1dp outline instead of elevation. It holds the form, the error
            // banner and the Google option.
            Card(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
            ) {
                Column(
                    modifier = Modifier.padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Only errors with no field appear here. A retry action is offered only when
                    // the view model marks the failure as retryable through CheckProfile, and it
                    // calls onRetryPostAuthCheck rather than logging in again.
                    if (errorState != null && errorState.error.field == null) {
                        GudiStatusMessage(
                            message = errorState.error.message,
                            tone = GudiStatusTone.ERROR,
                            actionLabel = if (errorState.retry == AuthRetryAction.CheckProfile) "Reintentar" else null,
                            onAction = if (errorState.retry == AuthRetryAction.CheckProfile) onRetryPostAuthCheck else null
                        )
                    }

                    // Disabled while busy, so the text cannot change during a request. The Next
                    // key moves focus down to the password field.
                    GudiTextField(
                        value = email,
                        onValueChange = { email = it },
                        label = "Correo electrónico",
                        placeholder = "tu@correo.com",
                        leadingIcon = Icons.Default.Email,
                        isError = emailError != null,
                        supportingText = emailError,
                        enabled = !busy,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Email,
                            imeAction = ImeAction.Next
                        ),
                        keyboardActions = KeyboardActions(
                            onNext = { focusManager.moveFocus(FocusDirection.Down) }
                        )
                    )

                    // isPassword = true is passed to GudiTextField to mask the input.
                    // Done submits through the same validation as the button.
                    GudiTextField(
                        value = password,
                        onValueChange = { password = it },
                        label = "Contraseña",
                        placeholder = "Escribe tu contraseña",
                        leadingIcon = Icons.Default.Lock,
                        isPassword = true,
                        isError = passwordError != null,
                        supportingText = passwordError,
                        enabled = !busy,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Password,
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(onDone = { submitLogin() })
                    )

                    // Only opens the recovery dialog. The email typed here is carried into it,
                    // because both fields share the email state.
                    TextButton(
                        onClick = { showRecoveryDialog = true },
                        modifier = Modifier.align(Alignment.End),
                        enabled = !busy
                    ) {
                        Text("¿Olvidaste tu contraseña?")
                    }

                    // While busy, the button shows a loading label that names the current phase:
                    // restoring a session, checking the profile, or the generic sign-in text for
                    // any other busy state.
                    GudiPrimaryButton(
                        text = "Entrar a Gudi",
                        onClick = ::submitLogin,
                        loading = busy,
                        loadingText = when (uiState) {
                            AuthUiState.RestoringSession -> "Restaurando sesión…"
                            AuthUiState.CheckingProfile -> "Verificando perfil…"
                            else -> "Entrando…"
                        }
                    )

                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        HorizontalDivider(Modifier.weight(1f))
                        Text(
                            text = "o continúa con",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        HorizontalDivider(Modifier.weight(1f))
                    }

                    // Clears the submitted flag and resets the view model state before starting
                    // Google sign-in, so errors from the email form do not linger while the other
                    // flow runs.
                    OutlinedButton(
                        onClick = {
                            submitted = false
                            onResetState()
                            onGoogleLoginClick()
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp),
                        enabled = !busy,
                        shape = MaterialTheme.shapes.small,
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = MaterialTheme.colorScheme.surface
                        ),
                        border = BorderStroke(1.2.dp, GudiLogoGradient)
                    ) {
                        Text("Continuar con Google")
                    }
                }
            }

            Spacer(Modifier.height(12.dp))

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Disabled while busy so navigation cannot start in the middle of a request.
                TextButton(onClick = onNavigateToRegister, enabled = !busy) {
                    Text("¿No tienes cuenta? Crea tu cuenta")
                }

                // Has no enabled flag, so urgent help stays reachable even while a sign-in is in
                // progress. It uses the error color for emphasis.
                OutlinedButton(
                    onClick = onCrisisHelpClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = MaterialTheme.colorScheme.error
                    )
                ) {
                    Text("Necesito ayuda urgente")
                }

                TextButton(onClick = { showLegalDialog = true }) {
                    Text("Aviso importante y políticas")
                }

                Spacer(Modifier.height(16.dp))
            }
        }
    }

    // The dialog reads and writes the same email and submitted state as the main form.
    if (showRecoveryDialog) {
        // Tapping outside or pressing back closes the dialog only when not busy. Cancel is
        // likewise disabled while busy.
        AlertDialog(
            onDismissRequest = { if (!busy) showRecoveryDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        submitted = true
                        if (email.isValidEmail()) {
                            // Runs only when the email is valid. It then closes the dialog and
                            // clears submitted. If validation fails, submitted stays true, so
                            // after Cancel the main form also shows its email and password errors.
                            onOpenPasswordRecovery()
                            showRecoveryDialog = false
                            submitted = false
                        }
                    },
                    enabled = !busy
                ) {
                    Text("Continuar")
                }
            },
            dismissButton = {
                TextButton(onClick = { showRecoveryDialog = false }, enabled = !busy) {
                    Text("Cancelar")
                }
            },
            title = { Text("Recuperar contraseña") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text("Continuarás en la página segura de GUDI para solicitar el enlace y cambiar tu contraseña.")
                    // Edits here update the main form's email, because both fields bind the same
                    // state. Its error uses a shorter message than the main form's two-step check.
                    GudiTextField(
                        value = email,
                        onValueChange = { email = it },
                        label = "Correo electrónico",
                        placeholder = "tu@correo.com",
                        leadingIcon = Icons.Default.Email,
                        isError = submitted && !email.isValidEmail(),
                        supportingText = if (submitted && !email.isValidEmail()) "Ingresa un correo válido." else null,
                        enabled = !busy
                    )
                }
            }
        )
    }

    // The dialog closes by clearing its saveable flag, so it reopens after rotation if it was
    // visible.
    if (showLegalDialog) {
        LegalDisclaimerDialog(onDismiss = { showLegalDialog = false })
    }
}

private fun String.isValidEmail(): Boolean =
    isNotBlank() && Patterns.EMAIL_ADDRESS.matcher(trim()).matches()
