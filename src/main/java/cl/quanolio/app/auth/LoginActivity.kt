/*
 * Runs the login screen and two Google sign-in paths: Credential Manager first, and a browser
 * OAuth flow with PKCE as the fallback. launchGoogleSignIn falls through to
 * launchBrowserGoogleSignIn when there is no web client id, no usable credential, a timeout or an
 * error. The browser path stores the verifier and state, then opens the authorize URL. The
 * callback deep link comes back through onCreate or onNewIntent into handleAuthCallbackIntent,
 * which checks the state and passes the code to the view model. Two flags shared with onPause and
 * onResume tell a user who left the browser without a callback apart from one whose callback
 * arrived.
 */
package cl.quanolio.app.auth

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.material3.Surface
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.NoCredentialException
import androidx.lifecycle.lifecycleScope
import cl.quanolio.app.BuildConfig
import cl.quanolio.app.R
import cl.quanolio.app.auth.ui.LoginScreen
import cl.quanolio.app.dashboard.HomeActivity
import cl.quanolio.app.data.repository.SecureTokenStorage
import cl.quanolio.app.profile.CompleteProfileActivity
import cl.quanolio.app.ui.theme.GudiTheme
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import dagger.hilt.android.AndroidEntryPoint
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

@AndroidEntryPoint
class LoginActivity : Hilt_LoginActivity() {

    /**
     * Holds the PKCE verifier and state between opening the browser and the callback, which may
     * reach a new instance of this activity; it is read only inside coroutines launched after
     * onCreate.
     */
    @Inject
    lateinit var secureTokenStorage: SecureTokenStorage

    /**
     * Scoped to the activity through viewModels(), so sign-in state survives rotation.
     */
    private val authViewModel: AuthViewModel by viewModels()
    /**
     * True from the browser launch until a callback, a launch failure or a return to this screen
     * without a callback.
     */
    private var awaitingBrowserCallback = false
    /**
     * Set in onPause only while a callback is awaited; onResume needs both flags to treat the
     * return as a cancellation.
     */
    private var browserWasBackgrounded = false

    // Checks whether any APK signing certificate matches the SHA-1 fingerprint registered for Credential Manager.
    private fun isCredentialManagerConfiguredForSigningCert(): Boolean {
        return try {
            // GET_SIGNING_CERTIFICATES and signingInfo need API 28, so older devices always get
            // false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false
            val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            val signingInfo = packageInfo.signingInfo
            // A null signingInfo gives an empty array, and any() on it returns false.
            val signatures = signingInfo?.apkContentsSigners ?: emptyArray()

            // One instance serves every signature because digest() resets it after each call.
            val digest = MessageDigest.getInstance("SHA-1")
            signatures.any { signature ->
                val sha1 = digest.digest(signature.toByteArray())
                    .joinToString(separator = "") { "%02x".format(it) }
                sha1.equals("ffe693ed098d0ea50ec92250812005b55ed128e0", ignoreCase = true)
            }
        } catch (_: Throwable) {
            false
        }
    }

    private fun launchGoogleSignIn() {
        val webClientId = getString(R.string.default_web_client_id)

        // The view model is told that sign-in started before either path runs, so the browser path
        // is covered too.
        authViewModel.onGoogleSignInStarted()

        // With no web client id, no ID token can be requested, so the browser flow starts at once.
        if (webClientId.isBlank()) {
            launchBrowserGoogleSignIn()
            return
        }

        lifecycleScope.launch {
            try {
                val googleIdOption = GetGoogleIdOption.Builder()
                    .setServerClientId(webClientId)
                    .setFilterByAuthorizedAccounts(false)
                    .setAutoSelectEnabled(false)
                    .build()

                val request = GetCredentialRequest.Builder()
                    .addCredentialOption(googleIdOption)
                    .build()

                // After 15 seconds withTimeout throws TimeoutCancellationException, which the
                // catch below turns into the browser fallback.
                val response = withTimeout(15_000L) {
                    val credentialManager = CredentialManager.create(this@LoginActivity)
                    credentialManager.getCredential(this@LoginActivity, request)
                }
                val credential = response.credential

                // Only a Google ID token credential is accepted; any other credential type goes to
                // the browser.
                if (
                    credential is CustomCredential &&
                    credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
                ) {
                    val googleIdToken = GoogleIdTokenCredential.createFrom(credential.data).idToken
                    authViewModel.loginWithGoogle(googleIdToken)
                } else {
                    launchBrowserGoogleSignIn()
                }
            } catch (error: GetCredentialCancellationException) {
                // The user dismissed the picker, so the attempt ends without opening the browser.
                authViewModel.onGoogleCredentialCancelled()
            } catch (error: NoCredentialException) {
                launchBrowserGoogleSignIn()
            } catch (error: TimeoutCancellationException) {
                // This catch must stay before the CancellationException one, because
                // TimeoutCancellationException is a subclass and would otherwise be rethrown.
                launchBrowserGoogleSignIn()
            } catch (error: CancellationException) {
                // A real coroutine cancellation, such as the lifecycle ending, is rethrown rather
                // than treated as a sign-in failure.
                throw error
            } catch (error: Exception) {
                launchBrowserGoogleSignIn()
            }
        }
    }

    private fun launchBrowserGoogleSignIn() {
        try {
            // Set before the browser opens, so the onPause it causes counts as backgrounding.
            awaitingBrowserCallback = true
            browserWasBackgrounded = false
            val pkce = OAuthPkce.create()
            // The state travels twice, as app_state in the redirect and as the OAuth state
            // parameter; the callback reads app_state first.
            val redirectTarget = Uri.parse("https://portal.example/auth/callback?mobile=1")
                .buildUpon()
                .appendQueryParameter("app_state", pkce.state)
                .build()
                .toString()

            // The whole redirect is encoded as one query value so its own ? and & do not split the
            // outer query; "?mobile=1&app_state=x" becomes "%3Fmobile%3D1%26app_state%3Dx".
            val encodedRedirect = URLEncoder.encode(redirectTarget, StandardCharsets.UTF_8.name())
            val authUrl = buildString {
                // Trimming the trailing slash avoids a double slash before /auth.
                append(BuildConfig.SUPABASE_URL.trimEnd('/'))
                append("/auth/v1/authorize?provider=google")
                append("&redirect_to=").append(encodedRedirect)
                append("&code_challenge=").append(pkce.challenge)
                // S256 tells the server that the challenge is the SHA-256 of the verifier, which
                // the code exchange later presents.
                append("&code_challenge_method=S256")
                append("&state=").append(URLEncoder.encode(pkce.state, StandardCharsets.UTF_8.name()))
            }

            lifecycleScope.launch {
                try {
                    // Saved before the browser opens, so a callback can always find the verifier;
                    // if saving fails, the browser is never opened.
                    secureTokenStorage.saveOAuthAttempt(pkce.verifier, pkce.state)
                } catch (error: CancellationException) {
                    throw error
                } catch (_: Exception) {
                    awaitingBrowserCallback = false
                    authViewModel.onGoogleCredentialUnavailable(
                        customMessage = "No fue posible abrir el navegador para iniciar sesión con Google."
                    )
                    return@launch
                }

                try {
                    val browserUri = Uri.parse(authUrl)
                    try {
                        // A Custom Tab is tried first; if it throws, a plain browsable VIEW intent
                        // in a new task is used.
                        val customTabsIntent = CustomTabsIntent.Builder().build()
                        customTabsIntent.launchUrl(this@LoginActivity, browserUri)
                    } catch (_: Exception) {
                        val fallbackIntent = Intent(Intent.ACTION_VIEW, browserUri).apply {
                            addCategory(Intent.CATEGORY_BROWSABLE)
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                        startActivity(fallbackIntent)
                    }
                } catch (error: CancellationException) {
                    throw error
                } catch (_: Exception) {
                    awaitingBrowserCallback = false
                    authViewModel.onGoogleCredentialUnavailable(
                        customMessage = "No fue posible abrir el navegador para iniciar sesión con Google."
                    )
                }
            }
        } catch (_: Exception) {
            // Covers failures while building the URL, before any coroutine starts.
            awaitingBrowserCallback = false
            authViewModel.onGoogleCredentialUnavailable(
                customMessage = "No fue posible abrir el navegador para iniciar sesión con Google."
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the activity is created from the callback link, the existing-session check is
        // skipped so it does not run alongside the code exchange. A recreated activity (rotation,
        // restore) keeps that intent, whose callback was already handled: it checks the session.
        val handledCallback = savedInstanceState == null && handleAuthCallbackIntent(intent)
        if (!handledCallback) {
            authViewModel.checkExistingSession()
        }

        setContent {
            GudiTheme {
                Surface {
                    LoginScreen(
                        viewModel = authViewModel,
                        onLoginSuccess = {
                            startActivity(Intent(this, HomeActivity::class.java))
                            finish()
                        },
                        onNavigateToRegister = {
                            startActivity(Intent(this, RegisterActivity::class.java))
                        },
                        onGoogleLoginClick = {
                            launchGoogleSignIn()
                        },
                        onOpenPasswordRecovery = {
                            val supabaseResetUri = Uri.parse("https://portal.example/")
                                .buildUpon()
                                .encodedPath("/recuperar")
                                .clearQuery()
                                .build()
                            startActivity(Intent(Intent.ACTION_VIEW, supabaseResetUri))
                        },
                        onCrisisHelpClick = {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://portal.example/contacto#crisis")
                                )
                            )
                        },
                        onRequiresProfileCompletion = {
                            startActivity(Intent(this, CompleteProfileActivity::class.java))
                            finish()
                        }
                    )
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the callback, so a recreated activity sees it with a
        // saved state and skips handling it again.
        setIntent(intent)
        handleAuthCallbackIntent(intent)
    }

    override fun onPause() {
        // Opening the Custom Tab pauses this activity, which marks the browser as backgrounded.
        if (awaitingBrowserCallback) {
            browserWasBackgrounded = true
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Returning while still awaiting means the browser closed without a callback, so the
        // attempt counts as cancelled; a callback that arrives through onNewIntent has already
        // cleared both flags.
        if (awaitingBrowserCallback && browserWasBackgrounded) {
            awaitingBrowserCallback = false
            browserWasBackgrounded = false
            authViewModel.onGoogleCredentialCancelled()
        }
    }

    // Handles the gudi://auth/callback deep link returned by the browser OAuth flow.
    private fun handleAuthCallbackIntent(intent: Intent?): Boolean {
        // Any other intent returns false, so onCreate runs the existing-session check.
        val data = intent?.data ?: return false
        if (data.scheme != "gudi" || data.host != "auth" || data.path != "/callback") return false

        awaitingBrowserCallback = false
        browserWasBackgrounded = false
        // Puts the screen back into the in-progress state while the code is exchanged.
        authViewModel.onGoogleSignInStarted()

        lifecycleScope.launch {
            val expectedState = secureTokenStorage.getOAuthState()
            val returnedState = data.getQueryParameter("app_state") ?: data.getQueryParameter("state")
            val authorizationCode = data.getQueryParameter("code")
            val redirectError = data.getQueryParameter("error")

            // Case order matters: the state is checked only when no error parameter is present, so
            // an error redirect gets the generic error message whatever its state; expected "abc"
            // with returned "abd" and no error lands in the first branch.
            when {
                redirectError.isNullOrBlank() && (expectedState.isNullOrBlank() ||
                    returnedState.isNullOrBlank() || expectedState != returnedState) -> {
                    // Each failed branch clears the stored attempt, so a stale verifier cannot be
                    // reused.
                    secureTokenStorage.clearOAuthAttempt()
                    authViewModel.onGoogleAuthError(
                        "No fue posible validar la respuesta de Google. Inténtalo nuevamente."
                    )
                }
                !redirectError.isNullOrBlank() -> {
                    secureTokenStorage.clearOAuthAttempt()
                    authViewModel.onGoogleAuthError(
                        "No fue posible completar el acceso con Google. Inténtalo nuevamente."
                    )
                }
                authorizationCode.isNullOrBlank() -> {
                    secureTokenStorage.clearOAuthAttempt()
                    authViewModel.onGoogleAuthError("No se recibió una autorización válida de Google.")
                }
                else -> {
                    // The verifier is read before the attempt is cleared; if it is missing, for
                    // example already used by an earlier callback, the user sees the expiry
                    // message.
                    val codeVerifier = secureTokenStorage.getOAuthVerifier()
                    secureTokenStorage.clearOAuthAttempt()
                    if (codeVerifier.isNullOrBlank()) {
                        authViewModel.onGoogleAuthError(
                            "La autorización expiró. Inténtalo nuevamente."
                        )
                    } else {
                        authViewModel.loginWithAuthorizationCode(authorizationCode, codeVerifier)
                    }
                }
            }
        }
        // Returns true as soon as the link matches, while validation continues asynchronously.
        return true
    }
}
