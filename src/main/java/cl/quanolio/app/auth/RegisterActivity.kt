package cl.quanolio.app.auth

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material3.Surface
import cl.quanolio.app.auth.ui.RegisterScreen
import cl.quanolio.app.ui.theme.GudiTheme
import dagger.hilt.android.AndroidEntryPoint

/**
 * Registration. With the extra EXTRA_GOOGLE_SIGN_IN a user already signed in with Google only
 * completes the profile data. Once registered, login takes over: it restores the new session and
 * applies the profile gate.
 */
@AndroidEntryPoint
class RegisterActivity : Hilt_RegisterActivity() {

    companion object {
        const val EXTRA_GOOGLE_SIGN_IN = "is_google_sign_in"
    }

    private val viewModel: RegisterViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isGoogleSignIn = intent.getBooleanExtra(EXTRA_GOOGLE_SIGN_IN, false)
        setContent {
            GudiTheme {
                Surface {
                    RegisterScreen(
                        viewModel = viewModel,
                        isGoogleSignIn = isGoogleSignIn,
                        onRegistered = {
                            // LoginActivity is singleTask: a running one would only get onNewIntent,
                            // so the task is cleared and a new one restores the session on creation.
                            startActivity(
                                Intent(this, LoginActivity::class.java)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            )
                            finish()
                        },
                        onNavigateToLogin = { finish() },
                    )
                }
            }
        }
    }
}
