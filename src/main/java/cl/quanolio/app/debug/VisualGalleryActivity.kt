package cl.quanolio.app.debug

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cl.quanolio.app.ui.theme.GudiTheme

class VisualGalleryActivity : ComponentActivity() {

    /**
     * Compose state, so changes from the gallery or a new intent recompose GalleryHost.
     */
    private var selectedScreen by mutableStateOf("home")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectedScreen = intent.getStringExtra("screen") ?: "home"

        setContent {
            GudiTheme {
                GalleryHost(
                    selectedScreenId = selectedScreen,
                    onSelect = { selectedScreen = it }
                )
            }
        }
    }

    /**
     * A relaunch that reuses this activity lands here; setIntent keeps intent current, and a
     * missing "screen" extra falls back to "home".
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        selectedScreen = intent.getStringExtra("screen") ?: "home"
    }
}
