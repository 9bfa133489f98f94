package cl.quanolio.app.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Acento de avatar: degradé entre [primary] y [secondary], con [onAccent]
 * como color del contenido dibujado encima.
 */
data class GudiAvatarAccent(
    val id: String,
    val label: String,
    val primary: Color,
    val secondary: Color,
    val onAccent: Color = Color.White,
) {
    /**
     * A getter, so every read builds a new brush; as a body property it stays out of equals and
     * copy.
     */
    val brush: Brush
        get() = Brush.linearGradient(listOf(primary, secondary))
}
