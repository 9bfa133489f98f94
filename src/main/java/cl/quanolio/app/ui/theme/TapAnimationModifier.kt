package cl.quanolio.app.ui.theme

import android.provider.Settings
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback

/**
 * Spring push-down bounce scale that stays pressed until the pointer is released or cancelled.
 *
 * @param scaleDown Scale applied while pressed.
 * @param enableHaptics Control if physical subtle haptics input is also performed.
 *
 * Checks ANIMATOR_DURATION_SCALE. When OS "Remove Animations" is enabled, drops the spring
 * configuration and uses snap() so the scale changes without animation delay.
 */
fun Modifier.bounceClick(
    scaleDown: Float = 0.95f,
    enableHaptics: Boolean = true
): Modifier = composed {
    // This flag drives both the target scale and the pointerInput key, so each change restarts the
    // gesture handler below.
    val isPressed = remember { mutableStateOf(false) }
    val haptics = LocalHapticFeedback.current
    val context = LocalContext.current

    // Determine whether OS Reduce Motion / Animations Disabled setting is toggled
    val animationsEnabled = remember {
        try {
            // A missing setting reads as 1f (animations on); 0 means the user turned animations
            // off. The value is read once per composition, so later changes to the setting are not
            // seen.
            val scale = Settings.Global.getFloat(
                context.contentResolver, 
                Settings.Global.ANIMATOR_DURATION_SCALE, 
                1f
            )
            scale > 0f
        } catch (e: Throwable) {
            true // Default to enabled if system property retrieval fails
        }
    }

    // Spring-like scale properties honoring system reduce-motion settings
    val scale by animateFloatAsState(
        targetValue = if (isPressed.value && animationsEnabled) scaleDown else 1f,
        animationSpec = if (animationsEnabled) {
            spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessMediumLow)
        } else {
            // With animations off the target is always 1f, so the element does not shrink at all.
            snap()
        },
        label = "bounceSpringScale"
    )

    this
        .graphicsLayer {
            scaleX = scale
            scaleY = scale
        }
        .pointerInput(isPressed.value) {
            // Each run waits for exactly one down or one up. Setting isPressed then restarts this
            // block in the other phase.
            awaitPointerEventScope {
                if (isPressed.value) {
                    // Wait for the next touch release or pointer cancel trigger!
                    waitForUpOrCancellation()
                    // Both release and cancellation (a null result) end the pressed state.
                    isPressed.value = false
                } else {
                    // Wait for the first down pointer press, even if already consumed by another handler
                    awaitFirstDown(requireUnconsumed = false)
                    
                    if (enableHaptics) {
                        haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    }
                    
                    isPressed.value = true
                }
            }
        }
}

/**
 * Composite interactive modifier that registers simple onClick dispatch
 * augmented with bounce scaling and haptics.
 */
fun Modifier.bouncyClickable(
    scaleDown: Float = 0.95f,
    onClick: () -> Unit
): Modifier = composed {
    // Remembered so clickable keeps the same source across recompositions. indication is null
    // because the bounce replaces the ripple.
    val interactionSource = remember { MutableInteractionSource() }
    this
        .bounceClick(scaleDown = scaleDown)
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick
        )
}
