/*
 * Hosts the profile-completion form inside a themed Compose surface and decides where the user
 * lands once it is finished. A launch carrying the boolean "return_to_caller" extra, which both
 * companion helpers add, only closes itself on completion. Any other launch also opens
 * HomeActivity before closing. Every completion shows a toast and sets RESULT_OK before finish.
 */
package cl.quanolio.app.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import cl.quanolio.app.dashboard.HomeActivity
import cl.quanolio.app.profile.ui.ProfileViewModel
import cl.quanolio.app.ui.theme.GudiTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class CompleteProfileActivity : Hilt_CompleteProfileActivity() {

    companion object {
        /** The form, set so that completing it reports RESULT_OK and goes back to the screen that asked for it. */
        fun returningToCaller(context: Context): Intent =
            Intent(context, CompleteProfileActivity::class.java).putExtra("return_to_caller", true)

        /** Opens the form so that completing it goes back to the screen that asked for it. */
        fun startReturningToCaller(context: Context) {
            context.startActivity(returningToCaller(context))
        }
    }

    /**
     * Created lazily by viewModels() and scoped to this activity, so the form's state survives
     * configuration changes; the same instance is handed to the screen.
     */
    private val viewModel: ProfileViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra reads as false, so a plain launch takes one of the HomeActivity branches
        // below.
        val isFromGate = intent != null && intent.getBooleanExtra("return_to_caller", false)

        setContent {
            GudiTheme {
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .imePadding(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // setResult runs before finish so the result is delivered when the activity
                    // closes; gate launches skip both navigation branches and just close.
                    CompleteProfileScreen(
                        viewModel = viewModel,
                        onComplete = {
                            android.widget.Toast.makeText(this@CompleteProfileActivity, "\u00a1Perfil completado exitosamente!", android.widget.Toast.LENGTH_SHORT).show()

                            setResult(RESULT_OK)

                            if (!isFromGate && isTaskRoot) {
                                // Solo si la actividad fue abierta directamente sin venir de otra
                                startActivity(Intent(this@CompleteProfileActivity, HomeActivity::class.java))
                            } else if (!isFromGate) {
                                // Not task root: CLEAR_TOP drops activities above an existing
                                // HomeActivity, and SINGLE_TOP reuses that instance instead of
                                // recreating it.
                                val intent = Intent(this@CompleteProfileActivity, HomeActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                startActivity(intent)
                            }
                            finish()
                        }
                    )
                }
            }
        }
    }
}
