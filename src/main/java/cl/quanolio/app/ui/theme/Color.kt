/*
 * Defines the app's palette as top-level Compose colors, with light and dark variants for primary,
 * accent, surface, text, divider and status roles, plus mood colors. Gradient brushes are built
 * from the logo colors. GudiAvatarAccents lists selectable avatar color pairs, and
 * getAvatarAccentById looks one up by id.
 */
package cl.quanolio.app.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

val GudiPrimary = Color(0xFF007887)
val GudiPrimaryLight = Color(0xFFD9F7F8)
val GudiPrimaryDark = Color(0xFF005D6A)
val GudiOnPrimary = Color(0xFFFFFFFF)
val GudiAccent = Color(0xFF6A4AA0)
/**
 * An alias of GudiAccent rather than a separate value, so any change to GudiAccent also changes
 * this.
 */
val GudiSecondary = GudiAccent
val GudiAccentLight = Color(0xFFF1EBFB)
val GudiAccentDark = Color(0xFF513779)
val GudiAccentCyan = Color(0xFF11C5D4)
val GudiAccentGold = Color(0xFF8A4B00)
/**
 * An alias, so it always matches GudiPrimary.
 */
val GudiChatPrimary = GudiPrimary
val GudiOnSecondary = Color(0xFFFFFFFF)
/**
 * Holds the same ARGB value as GudiAccentCyan but is declared separately, so editing one leaves
 * the other unchanged.
 */
val GudiLogoCyan = Color(0xFF11C5D4)
/**
 * Matches GudiPrimary's value but is declared independently.
 */
val GudiLogoTeal = Color(0xFF007887)
val GudiLogoIndigo = Color(0xFF4F46E5)
val GudiLogoViolet = Color(0xFF6A4AA0)
val GudiLogoPurpleBright = Color(0xFF8B5CF6)
/**
 * Uses the default start and end, which in Compose run from the top-left to the bottom-right of
 * the drawn area.
 */
val GudiLogoGradient: Brush = Brush.linearGradient(
    colors = listOf(GudiLogoCyan, GudiLogoTeal, GudiLogoIndigo, GudiLogoViolet)
)
/**
 * By default it spans the drawn width from left to right.
 */
val GudiLogoHorizontalGradient: Brush = Brush.horizontalGradient(
    colors = listOf(GudiLogoTeal, GudiLogoIndigo, GudiLogoViolet)
)
val GudiLogoSoftSurfaceGradient: Brush = Brush.linearGradient(
    colors = listOf(
        Color(0xFFE6FAFC),
        Color(0xFFF3F0FA),
        Color(0xFFF8F4FE)
    )
)
val GudiLogoDarkSurfaceGradient: Brush = Brush.linearGradient(
    colors = listOf(
        Color(0xFF153742),
        Color(0xFF221F3B),
        Color(0xFF33214B)
    )
)
/**
 * Order matters because the first entry is the fallback for getAvatarAccentById. Each entry is
 * built from an id, a label and two colors.
 */
val GudiAvatarAccents = listOf(
    GudiAvatarAccent("logo_harmony", "Armonía Gudi (Logo)", GudiLogoCyan, GudiLogoViolet),
    GudiAvatarAccent("cyan_breeze", "Brisa Turquesa", Color(0xFF11C5D4), Color(0xFF007887)),
    GudiAvatarAccent("amethyst_calm", "Amatista Serenidad", Color(0xFF8B5CF6), Color(0xFF513779)),
    GudiAvatarAccent("indigo_focus", "Índigo Profundo", Color(0xFF38BDF8), Color(0xFF4F46E5)),
    GudiAvatarAccent("emerald_nature", "Bosque Calma", Color(0xFF10B981), Color(0xFF0F7A4F))
)

/**
 * Returns the first entry whose id matches. A null or unknown id falls back to the first entry, so
 * it never returns null while the list is non-empty. For example, "indigo_focus" gives the fourth
 * entry and "missing" gives logo_harmony.
 */
fun getAvatarAccentById(id: String?): GudiAvatarAccent {
    return GudiAvatarAccents.find { it.id == id } ?: GudiAvatarAccents.first()
}
val GudiBackground = Color(0xFFFBFAFC)
val GudiSurface = Color(0xFFFFFFFF)
val GudiBackgroundVariant = Color(0xFFF6F4F7)
val GudiTextPrimary = Color(0xFF2E2930)
val GudiTextSecondary = Color(0xFF625C64)
val GudiTextTertiary = Color(0xFF6E6672)
val GudiTextDisabled = Color(0xFFD6CFD8)
val GudiDivider = Color(0xFFE8E3EA)
val GudiDividerLight = Color(0xFFE2DCE6)
/**
 * The GudiDark values below are the dark-theme counterparts of the light roles above.
 */
val GudiDarkBackground = Color(0xFF17131C)
val GudiDarkSurface = Color(0xFF211A2B)
val GudiDarkSurfaceContainer = Color(0xFF2B2236)
val GudiDarkSurfaceVariant = Color(0xFF3A2D49)
val GudiDarkOnSurface = Color(0xFFF8F2FF)
val GudiDarkOnSurfaceVariant = Color(0xFFD8CDE2)
val GudiDarkOutline = Color(0xFF806D94)
val GudiDarkPrimary = Color(0xFF7DE4EC)
val GudiDarkOnPrimary = Color(0xFF073C47)
val GudiDarkPrimarySoft = Color(0xFF145563)
val GudiDarkPrimaryPressed = Color(0xFFB9F2FA)
val GudiDarkSecondary = Color(0xFFD2B9FF)
val GudiDarkOnSecondary = Color(0xFF382052)
val GudiDarkSecondarySoft = Color(0xFF563C70)
val GudiDarkSecondaryPressed = Color(0xFFEEDCFF)
val GudiSuccess = Color(0xFF0F7A4F)
val GudiWarning = Color(0xFF8A4B00)
val GudiError = Color(0xFFB13E4C)
val GudiInfo = Color(0xFF1D64D8)
val GudiOnWarning = Color(0xFFFFFFFF)
val GudiOnError = Color(0xFFFFFFFF)
val GudiDarkSuccess = Color(0xFF5EE0A8)
val GudiDarkWarning = Color(0xFFFFD166)
val GudiDarkError = Color(0xFFFFB4AB)
val GudiDarkInfo = Color(0xFF8CC8FF)
val GudiSuccessContainer = Color(0xFFD8F3E7)
val GudiWarningContainer = Color(0xFFFFE7C2)
val GudiErrorContainer = Color(0xFFFFF0F1)
val GudiInfoContainer = Color(0xFFD9ECFF)
val GudiDarkSuccessContainer = Color(0xFF145C41)
val GudiDarkWarningContainer = Color(0xFF60400B)
val GudiDarkErrorContainer = Color(0xFF93000A)
val GudiDarkInfoContainer = Color(0xFF164D78)
val GudiMoodGreat = Color(0xFF2E9D62)
val GudiMoodGood = Color(0xFF629A16)
val GudiMoodNeutral = Color(0xFF9A6700)
val GudiMoodBad = Color(0xFFC45D13)
/**
 * Reuses the error color instead of its own value, so it follows any change to GudiError.
 */
val GudiMoodAwful = GudiError
