package cl.quanolio.app.ui.theme

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Trailing icon used to clear the content of a form field.
internal val ClearFieldIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Clear,
        contentDescription = "Limpiar campo",
        tint = GudiTextTertiary
    )
}
