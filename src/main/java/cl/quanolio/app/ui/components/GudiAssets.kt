/*
 * Gathers the app's drawable resource IDs and a few drawable names in one object, and builds two
 * circular brand composables from the logo mark. GudiBrandBadge puts the ringed mark beside the
 * GUDI wordmark, a small gradient dot and an optional subtitle. GudiAssistantAvatar draws only the
 * ringed mark at a chosen size. Both read the drawable through GudiAssets.logoMarkRes and outline
 * their circle with GudiLogoGradient, so changing either one restyles both. They run inside a
 * composition because they read MaterialTheme colors.
 */
package cl.quanolio.app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.quanolio.app.R
import cl.quanolio.app.ui.theme.GudiLogoGradient
import cl.quanolio.app.ui.theme.LoraFontFamily

/**
 * Each Int field holds a drawable ID taken from R, and screens refer to these fields instead of R
 * directly.
 */
object GudiAssets {
    val logoMarkRes: Int = R.drawable.icono_gudi
    val logoHorizontalRes: Int = R.drawable.logo_gudi_horizontal
    val logoVerticalRes: Int = R.drawable.logo_gudi_vertical
    val logoSquareRes: Int = R.drawable.logo_gudi
    val googleLogoRes: Int = R.drawable.ic_google_logo
    val navHomeRes: Int = R.drawable.ic_home
    val navChatRes: Int = R.drawable.ic_chat
    val navSpecialistsRes: Int = R.drawable.ic_specialists
    val navProfileRes: Int = R.drawable.ic_profile
    val wellnessBreathingRes: Int = R.drawable.ic_self_care
    val wellnessVisualizationRes: Int = R.drawable.ic_nature
    val wellnessFitnessRes: Int = R.drawable.ic_fitness
    val breathingCircleBgRes: Int = R.drawable.bg_breathing_circle
    val paymentSuccessRes: Int = R.drawable.ic_payment_success
    val paymentPendingRes: Int = R.drawable.ic_payment_pending
    val paymentFailureRes: Int = R.drawable.ic_payment_failure

    /**
     * These constants hold drawable names as text, not IDs. logoMark and defaultSpecialist name
     * the same drawable that logoMarkRes points to.
     */
    const val logoMark = "icono_gudi"
    const val logoHorizontal = "logo_gudi_horizontal"
    const val defaultSpecialist = "icono_gudi"
}

@Composable
fun GudiBrandBadge(
    modifier: Modifier = Modifier,
    iconSize: Dp = 40.dp,
    subtitle: String? = "Salud Mental & Bienestar",
) {
    // Places the emblem and the text column side by side, 12.dp apart and centered vertically.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The circle is 8.dp wider than the icon, so with the default 40.dp icon it measures 48.dp
        // across. The 1.5.dp gradient ring is drawn on its edge.
        Surface(
            modifier = Modifier
                .size(iconSize + 8.dp)
                .border(1.5.dp, GudiLogoGradient, CircleShape),
            shape = CircleShape,
            color = MaterialTheme.colorScheme.surface,
        ) {
            Box(
                modifier = Modifier.padding(5.dp),
                contentAlignment = Alignment.Center,
            ) {
                Image(
                    painter = painterResource(GudiAssets.logoMarkRes),
                    contentDescription = "Emblema oficial GUDI",
                    modifier = Modifier.size(iconSize),
                    contentScale = ContentScale.Fit,
                )
            }
        }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Text(
                    text = "GUDI",
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = LoraFontFamily,
                    letterSpacing = 1.2.sp,
                )
                // Draws a 6.dp brand dot. It clips to a circle before filling, so the gradient
                // background comes out round and not square.
                Box(
                    modifier = Modifier
                        .height(6.dp)
                        .size(6.dp)
                        .clip(CircleShape)
                        .background(GudiLogoGradient),
                )
            }
            // A null, empty or whitespace-only subtitle hides the second line and leaves only the
            // wordmark row. Pass null to drop the default tagline.
            if (!subtitle.isNullOrBlank()) {
                Text(
                    text = subtitle,
                    color = MaterialTheme.colorScheme.secondary,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

@Composable
fun GudiAssistantAvatar(
    modifier: Modifier = Modifier,
    size: Dp = 36.dp,
) {
    // The ring width is fixed at 1.2.dp, while the circle follows the size parameter.
    Surface(
        modifier = modifier
            .size(size)
            .border(1.2.dp, GudiLogoGradient, CircleShape),
        shape = CircleShape,
        color = MaterialTheme.colorScheme.surface,
    ) {
        // The padding scales with size. At the default 36.dp the mark sits 5.04.dp in from each
        // edge, which leaves about 25.9.dp for the image. That image has no size of its own, so
        // Fit scales it into that space.
        Box(
            modifier = Modifier.padding(size * 0.14f),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = painterResource(GudiAssets.logoMarkRes),
                contentDescription = "Asistente Gudi",
                contentScale = ContentScale.Fit,
            )
        }
    }
}
