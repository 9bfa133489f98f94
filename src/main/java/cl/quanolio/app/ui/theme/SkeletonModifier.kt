/*
 * A skeleton placeholder modifier that delegates straight to gudiShimmer, with the same visibility
 * and shape defaults.
 */
package cl.quanolio.app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

fun Modifier.skeletonModifier(
    visible: Boolean = true,
    shape: Shape = RoundedCornerShape(12.dp),
): Modifier = gudiShimmer(visible, shape)
