/*
 * Draws a loading shimmer. An infinite transition moves a translate value from -500 to 1300 px,
 * and rememberGudiShimmerBrush turns it into a diagonal base-highlight-base gradient that sweeps
 * across the element. gudiShimmer clips the element to a shape and paints that brush as its
 * background, or leaves the modifier unchanged when not visible.
 */
package cl.quanolio.app.ui.theme

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

val GudiShimmerBase = Color(0xFFE8E3EA)

val GudiShimmerHighlight = Color(0xFFFBFAFC)

@Composable
fun rememberGudiShimmerBrush(durationMillis: Int = 1300): Brush {
    val colors = listOf(GudiShimmerBase, GudiShimmerHighlight, GudiShimmerBase)
    val transition = rememberInfiniteTransition(label = "gudi_shimmer_sync")
    // RepeatMode.Restart makes each cycle jump back to -500 instead of reversing, so with the
    // default 1300 ms the band travels 1800 px per cycle.
    val translate by transition.animateFloat(
        initialValue = -500f,
        targetValue = 1300f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "gudi_shimmer_translate",
    )
    // Degradé diagonal de 700 px centrado en la posición animada.
    return Brush.linearGradient(
        colors = colors,
        start = Offset(translate - 350f, translate - 350f),
        end = Offset(translate + 350f, translate + 350f),
    )
}

fun Modifier.gudiShimmer(
    visible: Boolean = true,
    shape: Shape = RoundedCornerShape(12.dp),
): Modifier = composed {
    // Returning before the remember call means a hidden element starts no infinite animation.
    if (!visible) return@composed this
    val brush = rememberGudiShimmerBrush()
    // Clipping comes before the background so the gradient fills only the shape.
    this
        .clip(shape)
        .background(brush)
}
