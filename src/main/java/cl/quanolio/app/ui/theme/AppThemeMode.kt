/*
 * Enumerates three theme modes: SYSTEM, LIGHT and DARK.
 */
package cl.quanolio.app.ui.theme

enum class AppThemeMode {
    SYSTEM,
    LIGHT,
    DARK
}
