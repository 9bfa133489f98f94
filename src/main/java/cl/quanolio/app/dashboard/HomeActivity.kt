/*
 * Hosts the signed-in patient area: it picks a start route from the launching intent, creates
 * notification channels, asks for notification permission, starts an update check and builds a
 * biometric prompt, then composes a UI that follows the session state (loading, a jump to login
 * when anonymous, patient navigation when authenticated). Three Compose state holders (requested
 * route, pending update, idle warning) are written from callbacks and coroutines and read by the
 * composition. An idle clock in lastInteractionElapsedMs is reset by touches and the warning
 * dialog and polled by a loop that warns at 25 minutes and signs out at 30. Biometric unlock is
 * requested after the session restore and on every onStart, and an error before success sends the
 * user to login.
 */
package cl.quanolio.app.dashboard

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import cl.quanolio.app.auth.BiometricAuthManager
import cl.quanolio.app.auth.LoginActivity
import cl.quanolio.app.auth.SessionRepository
import cl.quanolio.app.auth.SessionState
import cl.quanolio.app.navigation.PatientNavigation
import cl.quanolio.app.navigation.normalizePatientRoute
import cl.quanolio.app.network.ApkUpdate
import cl.quanolio.app.network.GudiApi
import cl.quanolio.app.network.MobileDiagnosticsReporter
import cl.quanolio.app.network.NotificationHelper
import cl.quanolio.app.network.ReleaseUpdateChecker
import cl.quanolio.app.ui.components.ScreenState
import cl.quanolio.app.ui.components.ScreenStateMessage
import cl.quanolio.app.ui.theme.GudiTheme
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class HomeActivity : Hilt_HomeActivity() {

    /**
     * Idle thresholds in milliseconds: 25*60*1000 = 1,500,000 for the warning and 30*60*1000 =
     * 1,800,000 for sign-out, so the 5-minute gap between them matches the "~5 minutos" in the
     * warning text.
     */
    companion object {
        const val IDLE_WARNING_MS = 25 * 60 * 1000L
        const val IDLE_TIMEOUT_MS = 30 * 60 * 1000L
    }

    @Inject
    lateinit var gudiApi: GudiApi

    @Inject
    lateinit var sessionRepository: SessionRepository

    @Inject
    lateinit var mobileDiagnosticsReporter: MobileDiagnosticsReporter

    @Inject
    lateinit var biometricAuthManager: BiometricAuthManager

    /**
     * Lazy so the checker is built on first use in checkForApkUpdate, after super.onCreate has run
     * and Hilt has set the lateinit gudiApi; an eager initializer would read it during
     * construction.
     */
    private val releaseUpdateChecker by lazy { ReleaseUpdateChecker(gudiApi) }
    /**
     * A route waiting for PatientNavigation to apply; it is cleared through onRouteHandled so a
     * recomposition does not apply the same route again.
     */
    private val requestedRouteState = mutableStateOf<String?>(null)
    /**
     * Non-null while the update dialog should show; cleared only for optional updates.
     */
    private val pendingUpdateState = mutableStateOf<ApkUpdate?>(null)
    /**
     * Set by the idle loop; cleared by any touch, by the dialog's button or dismissal, and when
     * the session stops being authenticated.
     */
    private val showIdleWarningState = mutableStateOf(false)

    /**
     * Built once in initBiometricPrompt; requestBiometricUnlock uses a safe call, so a request
     * before it is built does nothing.
     */
    private var biometricPrompt: BiometricPrompt? = null
    /**
     * Set by a success and cleared each time the prompt is shown again, so an error of a later
     * prompt still sends the user to login.
     */
    private var biometricUnlockCompleted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resolved before setContent so the first composition already sees the route.
        requestedRouteState.value = resolveRouteFromIntent(intent)

        NotificationHelper.createNotificationChannels(this)
        askNotificationPermission()
        checkForApkUpdate()
        // Built here, before onStart and the composition's first effect can ask for an unlock.
        initBiometricPrompt()

        setContent {
            GudiTheme {
                Surface {
                    val sessionState by sessionRepository.state.collectAsState()
                    val requestedRoute by requestedRouteState
                    val pendingUpdate by pendingUpdateState
                    val showIdleWarning by showIdleWarningState

                    // Runs once when the content first enters composition; restore is called
                    // before the biometric check, and on a fresh launch onStart's own check may
                    // still see a non-authenticated state.
                    androidx.compose.runtime.LaunchedEffect(Unit) {
                        sessionRepository.restore()
                        checkBiometricUnlock()
                    }

                    // Keyed on sessionState, so each change cancels the running loop and starts
                    // again; any non-authenticated state only hides the warning and ends.
                    androidx.compose.runtime.LaunchedEffect(sessionState) {
                        if (sessionState !is SessionState.Authenticated) {
                            showIdleWarningState.value = false
                            return@LaunchedEffect
                        }

                        // Resets the baseline on each authentication so time spent before sign-in
                        // does not count.
                        lastInteractionElapsedMs = SystemClock.elapsedRealtime()
                        while (isActive) {
                            // Polling every 30 seconds means sign-out lands between 30:00 and
                            // about 30:30 of inactivity, and the warning between 25:00 and about
                            // 25:30.
                            delay(30_000)
                            // elapsedRealtime keeps counting while the device sleeps, so time with
                            // the screen off counts as idle.
                            val idleFor = SystemClock.elapsedRealtime() - lastInteractionElapsedMs

                            // Checked before the warning so an idle span past 30 minutes signs out
                            // instead of only warning.
                            if (idleFor >= IDLE_TIMEOUT_MS) {
                                showIdleWarningState.value = false
                                sessionRepository.signOut()
                                Toast.makeText(
                                    this@HomeActivity,
                                    "Tu sesión se cerró por 30 minutos de inactividad por seguridad clínica.",
                                    Toast.LENGTH_LONG
                                ).show()
                                startActivity(Intent(this@HomeActivity, LoginActivity::class.java))
                                // finishAffinity closes this task's activities so back does not
                                // return to the dashboard, and break stops the loop.
                                finishAffinity()
                                break
                            }

                            // Covers the 25–30 minute window; for example idleFor = 1,560,000 ms
                            // (26 minutes) shows the warning without signing out.
                            if (idleFor >= IDLE_WARNING_MS) {
                                showIdleWarningState.value = true
                            }
                        }
                    }

                    when (val state = sessionState) {
                        SessionState.Loading -> {
                            ScreenStateMessage(state = ScreenState.Loading)
                        }

                        SessionState.Anonymous -> {
                            // Keyed on a constant so the redirect fires once while anonymous; only
                            // this activity is finished, unlike the logout and idle paths.
                            androidx.compose.runtime.LaunchedEffect("anonymous") {
                                startActivity(Intent(this@HomeActivity, LoginActivity::class.java))
                                finish()
                            }
                        }

                        is SessionState.Authenticated -> {
                            PatientNavigation(
                                onLogout = {
                                    startActivity(Intent(this@HomeActivity, LoginActivity::class.java))
                                    finishAffinity()
                                },
                                requestedRoute = requestedRoute,
                                onRouteHandled = { requestedRouteState.value = null }
                            )
                        }
                    }

                    // For a required update, onDismissRequest does nothing and there is no "Más
                    // tarde" button, so the dialog stays until the state is changed elsewhere.
                    pendingUpdate?.let { update ->
                        AlertDialog(
                            onDismissRequest = { if (!update.required) pendingUpdateState.value = null },
                            confirmButton = {
                                Button(
                                    onClick = {
                                        runCatching {
                                            // runCatching swallows a failure to open the download
                                            // URL, such as no app able to handle it; the dialog
                                            // logic below runs either way.
                                            startActivity(
                                                Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse(update.manifest.downloadUrl)
                                                )
                                            )
                                        }
                                        if (!update.required) {
                                            // Only optional updates close after tapping; a
                                            // required one keeps the dialog up.
                                            pendingUpdateState.value = null
                                        }
                                    }
                                ) {
                                    Text("Actualizar")
                                }
                            },
                            dismissButton = if (!update.required) {
                                {
                                    // Present only for optional updates, since dismissButton is
                                    // null when the update is required.
                                    TextButton(onClick = { pendingUpdateState.value = null }) {
                                        Text("Más tarde")
                                    }
                                }
                            } else null,
                            title = {
                                Text("Actualización disponible (${update.manifest.versionName})")
                            },
                            text = {
                                Text(
                                    update.manifest.releaseNotes.ifBlank {
                                        "Hay una nueva versión de Gudi lista para descargar con mejoras de seguridad y rendimiento."
                                    }
                                )
                            }
                        )
                    }

                    // The dialog draws in its own window, so its touches may not pass through
                    // dispatchTouchEvent; both the button and dismissal therefore reset the idle
                    // clock themselves.
                    if (showIdleWarning) {
                        AlertDialog(
                            onDismissRequest = {
                                lastInteractionElapsedMs = SystemClock.elapsedRealtime()
                                showIdleWarningState.value = false
                            },
                            confirmButton = {
                                Button(
                                    onClick = {
                                        lastInteractionElapsedMs = SystemClock.elapsedRealtime()
                                        showIdleWarningState.value = false
                                    }
                                ) {
                                    Text("Seguir usando Gudi")
                                }
                            },
                            title = { Text("Sesión por inactividad") },
                            text = {
                                Text(
                                    "Tu sesión se cerrará automáticamente en ~5 minutos por seguridad clínica si no hay actividad."
                                )
                            }
                        )
                    }
                }
            }
        }

        // Reports one lifecycle event per onCreate, tagged with route "home" and the launch source
        // worked out from the intent.
        lifecycleScope.launch {
            val (eventId, launchSource) = resolveLaunchSource(intent)
            mobileDiagnosticsReporter.report(
                eventId = eventId,
                route = "home",
                stage = "lifecycle",
                launchSource = launchSource
            )
        }
    }

    /**
     * Maps the intent to an (eventId, launchSource) pair. The launch_source extra is compared
     * after lowercase(Locale.ROOT), so "Widget" gives ("app_open.widget", "widget"), and it wins
     * over a deep link. An ACTION_VIEW with data gives deep_link, and anything else, including a
     * null intent, gives launcher_icon.
     */
    private fun resolveLaunchSource(intent: Intent?): Pair<String, String> {
        val explicitLaunchSource = intent?.getStringExtra("launch_source")?.lowercase(Locale.ROOT)
        return when {
            explicitLaunchSource == "notification" -> "app_open.notification" to "notification"
            explicitLaunchSource == "widget" -> "app_open.widget" to "widget"
            intent?.action == Intent.ACTION_VIEW && intent.data != null -> "app_open.deep_link" to "deep_link"
            else -> "app_open.launcher_icon" to "launcher_icon"
        }
    }

    /**
     * Shared idle clock written by touch dispatch, the warning dialog and the start of the idle
     * loop, and read by that loop.
     */
    private var lastInteractionElapsedMs = SystemClock.elapsedRealtime()

    /**
     * Every touch delivered to this activity counts as activity and hides the warning at once; the
     * event is still passed on unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        lastInteractionElapsedMs = SystemClock.elapsedRealtime()
        if (showIdleWarningState.value) {
            showIdleWarningState.value = false
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Each return to the foreground asks for biometric unlock again when it is enabled and the
     * session is authenticated.
     */
    override fun onStart() {
        super.onStart()
        checkBiometricUnlock()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Callbacks run on the main executor, so they can start activities directly.
     */
    private fun initBiometricPrompt() {
        val executor = ContextCompat.getMainExecutor(this)
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                // Keeps a later error callback for this prompt from sending the user to login.
                biometricUnlockCompleted = true
            }

            // Errors include the "Cancelar" button and dismissing the prompt, so cancelling a
            // prompt before it succeeds ends in the login screen.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                // This path finishes only this activity and does not call signOut, so the stored
                // session is kept.
                if (!biometricUnlockCompleted) {
                    // Si el desbloqueo no se completó, volver al login
                    startActivity(Intent(this@HomeActivity, LoginActivity::class.java))
                    finish()
                }
            }

            // A rejected biometric leaves the prompt open for another try, so nothing is done
            // here.
            override fun onAuthenticationFailed() {
            }
        }
        biometricPrompt = BiometricPrompt(this, executor, callback)
    }

    /**
     * Reads the enabled flag on the IO dispatcher, takes a snapshot of the session state, then
     * shows the prompt on Main as BiometricPrompt needs; when either check is false nothing
     * happens.
     */
    fun checkBiometricUnlock() {
        lifecycleScope.launch(Dispatchers.IO) {
            val isEnabled = biometricAuthManager.isBiometricEnabled()
            val hasAuthenticatedSession = sessionRepository.state.value is SessionState.Authenticated

            if (isEnabled && hasAuthenticatedSession) {
                withContext(Dispatchers.Main) {
                    requestBiometricUnlock()
                }
            }
        }
    }

    /**
     * BIOMETRIC_STRONG alone does not allow device credentials, so the negative button text is
     * required; setConfirmationRequired(false) lets passive methods such as face unlock succeed
     * without an extra tap.
     */
    fun requestBiometricUnlock() {
        val executor = ContextCompat.getMainExecutor(this)
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("Desbloquear Gudi")
            .setSubtitle("Usa tu huella o Face ID para acceder")
            .setDescription("Tu sesión está protegida con biometría")
            .setNegativeButtonText("Cancelar")
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            .setConfirmationRequired(false)
            .build()

        biometricUnlockCompleted = false
        biometricPrompt?.authenticate(promptInfo)
    }

    /**
     * setIntent makes later getIntent calls, such as resolveLaunchSource, see this intent; only a
     * non-null route is written, so an intent without one leaves a pending route in place.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        resolveRouteFromIntent(intent)?.let { route ->
            requestedRouteState.value = route
        }
    }

    /**
     * Checks in order: known actions, then the two boolean extras, then target_route when it
     * normalizes, then the path of an ACTION_VIEW deep link. For example, a target_route that
     * normalizePatientRoute rejects falls through to the deep-link check.
     */
    private fun resolveRouteFromIntent(intent: Intent?): String? {
        intent ?: return null

        when (intent.action) {
            NotificationHelper.ACTION_OPEN_PAGOS -> return "appointments"
            NotificationHelper.ACTION_OPEN_CHAT -> return "chat"
            NotificationHelper.ACTION_OPEN_APPOINTMENTS -> return "appointments"
        }

        val isNotificationNavigation = intent.getBooleanExtra("navigate_to_cita_detail", false) ||
            intent.getBooleanExtra("navigate_to_pagos", false)
        if (isNotificationNavigation) {
            return "appointments"
        }

        intent.getStringExtra("target_route")?.let {
            normalizePatientRoute(it)?.let { route -> return route }
        }

        val deepLink = intent.data
        if (intent.action == Intent.ACTION_VIEW && deepLink != null) {
            // Can still be null when normalizePatientRoute rejects the path.
            return normalizePatientRoute(deepLink.path)
        }

        return null
    }

    /**
     * Registered as a property initializer so it exists before the activity starts, as
     * registerForActivityResult requires; the grant result is ignored.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {}

    private fun askNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    /**
     * Runs the check on IO and writes the dialog state on Main; a null result shows nothing.
     */
    private fun checkForApkUpdate() {
        lifecycleScope.launch(Dispatchers.IO) {
            val update = releaseUpdateChecker.check()
            withContext(Dispatchers.Main) {
                if (update != null) {
                    showUpdateDialog(update)
                }
            }
        }
    }

    /**
     * Setting the state is all that is needed; the composition shows the dialog when it sees a
     * non-null value.
     */
    fun showUpdateDialog(update: ApkUpdate) {
        pendingUpdateState.value = update
    }
}
