/*
 * Defines the app's Material 3 look: fonts, two numeric text styles, a light and a dark color
 * scheme, a type scale and corner shapes, all fed into GudiTheme. GudiTheme asks isGudiDarkTheme
 * which scheme to use; that answer comes from the mode held by ThemeManager, or from the device
 * setting when the mode is SYSTEM. Because the mode is collected as Compose state, changing it
 * recomposes the theme, and a side effect then re-tints the system bar icons to match.
 */
package cl.quanolio.app.ui.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import cl.quanolio.app.R

/**
 * Only a bold face is registered here, so it is meant for bold text.
 */
val LoraFontFamily = FontFamily(
    Font(R.font.lora_bold, weight = FontWeight.Bold)
)

/**
 * Only a regular face is registered for this family.
 */
val InterFontFamily = FontFamily(
    Font(R.font.inter_regular, weight = FontWeight.Normal)
)

/**
 * GeistFontFamily is the font of every style built by type() below and of both tabular styles.
 */
val GeistFontFamily = FontFamily(
    Font(R.font.geist_regular, weight = FontWeight.Normal)
)

// Tabular-nums (dígitos de ancho fijo) para precios, listas y cifras.
// Aplicable a cualquier estilo.
fun TextStyle.tabular(): TextStyle =
    this.copy(fontFeatureSettings = "tnum")

// Estilo para números (precios, stock, cantidades, scores).
// SemiBold + tabular.
val TabularNumberStyle = TextStyle(
    fontSize = 14.sp,
    fontWeight = FontWeight.SemiBold,
    fontFamily = GeistFontFamily,
    fontFeatureSettings = "tnum"
)

// Estilo para el precio principal en tarjetas de producto.
// Más grande + ExtraBold + tabular.
val TabularPriceStyle = TextStyle(
    fontSize = 18.sp,
    fontWeight = FontWeight.ExtraBold,
    fontFamily = GeistFontFamily,
    fontFeatureSettings = "tnum"
)

/**
 * Roles not set here keep the defaults of lightColorScheme; the tertiary and error literals are
 * fixed colors that take no part in the Gudi palette.
 */
private val GudiColorScheme = lightColorScheme(
    // Primarios
    primary = GudiPrimary,
    onPrimary = GudiOnPrimary,
    primaryContainer = GudiPrimaryLight,
    onPrimaryContainer = GudiPrimaryDark,

    // Secundarios
    secondary = GudiAccent,
    onSecondary = GudiOnSecondary,
    secondaryContainer = GudiAccentLight,
    onSecondaryContainer = GudiAccentDark,

    // Terciarios
    tertiary = GudiLogoIndigo,
    onTertiary = GudiOnSecondary,
    tertiaryContainer = Color(0xFFE0E7FF),
    onTertiaryContainer = Color(0xFF1E1B4B),

    // Fondos
    background = GudiBackground,
    onBackground = GudiTextPrimary,
    surface = GudiSurface,
    onSurface = GudiTextPrimary,
    surfaceVariant = GudiBackgroundVariant,
    onSurfaceVariant = GudiTextSecondary,

    // Estados
    error = GudiError,
    onError = GudiOnPrimary,
    errorContainer = GudiErrorContainer,
    onErrorContainer = Color(0xFF410002),

    // Bordes
    outline = GudiDivider,
    outlineVariant = GudiDividerLight,
)

// === Dark mode ===
private val GudiDarkColorScheme = darkColorScheme(
    primary = GudiDarkPrimary,
    onPrimary = GudiDarkOnPrimary,
    primaryContainer = GudiDarkPrimarySoft,
    onPrimaryContainer = GudiDarkPrimaryPressed,

    secondary = GudiDarkSecondary,
    onSecondary = GudiDarkOnSecondary,
    secondaryContainer = GudiDarkSecondarySoft,
    onSecondaryContainer = GudiDarkSecondaryPressed,

    tertiary = Color(0xFFC7D2FE),
    onTertiary = Color(0xFF1E1B4B),
    tertiaryContainer = Color(0xFF312E81),
    onTertiaryContainer = Color(0xFFE0E7FF),

    background = GudiDarkBackground,
    onBackground = GudiDarkOnSurface,
    surface = GudiDarkSurface,
    onSurface = GudiDarkOnSurface,
    surfaceVariant = GudiDarkSurfaceVariant,
    onSurfaceVariant = GudiDarkOnSurfaceVariant,

    error = GudiDarkError,
    onError = Color(0xFF690005),
    errorContainer = GudiDarkErrorContainer,
    onErrorContainer = GudiDarkError,

    outline = GudiDarkOutline,
    outlineVariant = GudiDarkSurfaceVariant,

    surfaceContainer = GudiDarkSurfaceContainer,
)

// =============================================================================
// TIPOGRAFÍA — Geist
// =============================================================================
// Geist como familia default. El archivo geist_regular cubre Regular.
private fun type(
    weight: FontWeight,
    size: Int,
    lineHeight: Int,
): TextStyle = TextStyle(
    fontFamily = GeistFontFamily,
    fontWeight = weight,
    fontSize = size.sp,
    lineHeight = lineHeight.sp,
)

/**
 * Each slot comes from type(weight, size, lineHeight); headlineLarge, for example, is Bold Geist
 * at 28sp on a 36sp line. Slots not listed, such as displayLarge or titleSmall, keep the Material
 * defaults.
 */
private val GudiTypography = Typography(
    // Headlines
    headlineLarge  = type(FontWeight.Bold, 28, 36),
    headlineMedium = type(FontWeight.Bold, 24, 32),
    headlineSmall  = type(FontWeight.Bold, 20, 28),
    // Titles
    titleLarge     = type(FontWeight.Bold, 18, 26),
    titleMedium    = type(FontWeight.SemiBold, 16, 24),
    // Body
    bodyLarge      = type(FontWeight.Normal, 16, 24),
    bodyMedium     = type(FontWeight.Normal, 14, 20),
    bodySmall      = type(FontWeight.Normal, 12, 16),
    // Labels
    labelLarge     = type(FontWeight.Bold, 14, 20),
    labelMedium    = type(FontWeight.SemiBold, 12, 16),
    labelSmall     = type(FontWeight.SemiBold, 11, 16),
)

// =============================================================================
// FORMAS — Bordes redondeados
// =============================================================================

private val GudiShapes = Shapes(
    extraSmall = RoundedCornerShape(8.dp),
    small = RoundedCornerShape(12.dp),
    medium = RoundedCornerShape(16.dp),
    large = RoundedCornerShape(24.dp),
    extraLarge = RoundedCornerShape(32.dp),
)

// =============================================================================
// THEME COMPOSABLE
// =============================================================================

// Detecta si el tema actual es oscuro. Respeta el modo elegido por el
// usuario (LIGHT/DARK/SYSTEM) en ThemeManager. Se expone como composable.
@Composable
fun isGudiDarkTheme(): Boolean {
    // Delegating with by reads the current mode on each recomposition, and any new value from
    // ThemeManager triggers a recomposition of callers.
    val mode by ThemeManager.themeMode.collectAsState()
    // when covers every AppThemeMode value, so adding a mode makes this fail to compile until it
    // is handled.
    return when (mode) {
        AppThemeMode.DARK -> true
        AppThemeMode.LIGHT -> false
        // SYSTEM follows the device's dark setting, which Compose re-reads when the configuration
        // changes.
        AppThemeMode.SYSTEM -> isSystemInDarkTheme()
    }
}

@Composable
fun GudiTheme(
    content: @Composable () -> Unit
) {
    // Read once per recomposition and used both for the color scheme and for the bar icons, so the
    // two stay in sync.
    val darkTheme = isGudiDarkTheme()
    val colorScheme = if (darkTheme) GudiDarkColorScheme else GudiColorScheme

    // The view gives access to the hosting window through its context.
    val view = LocalView.current
    // In layout previews the view is in edit mode and there is no real window to change, so the
    // side effect is skipped.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful recomposition, so the bar icons are reapplied
        // whenever darkTheme flips.
        SideEffect {
            // If the context is not an Activity the cast yields null and the bars are left
            // untouched.
            val window = (view.context as? Activity)?.window
            if (window != null) {
                // Iconos se adaptan al tema: oscuros para light mode, blancos para dark.
                val controller = WindowCompat.getInsetsController(window, view)
                // A true value asks for dark icons on a light bar, so light theme (darkTheme
                // false) gets dark icons and dark theme gets light ones.
                controller.isAppearanceLightStatusBars = !darkTheme
                controller.isAppearanceLightNavigationBars = !darkTheme
            }
        }
    }

    // Shapes and typography are the same in both modes; only the color scheme changes with
    // darkTheme.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = GudiTypography,
        shapes = GudiShapes,
        content = content
    )
}
