/*
 * Drives ThemeManager's shared state. Choices set before init must come back from init into its
 * state flows and into the AppCompat night mode. An unknown accent id falls back to
 * "logo_harmony". The app icon switch enables one launcher activity alias and disables the other.
 */
package cl.quanolio.app.ui

import android.content.ComponentName
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatDelegate
import cl.quanolio.app.AppTest
import cl.quanolio.app.ui.theme.AppThemeMode
import cl.quanolio.app.ui.theme.ThemeManager
import org.junit.Assert.assertEquals
import org.junit.Test

class ThemeManagerTest : AppTest() {
    /**
     * Reads the enabled state the package manager holds for an activity alias under the app's
     * package, as setAppIcon leaves it.
     */
    private fun aliasState(name: String) =
        app.packageManager.getComponentEnabledSetting(ComponentName(app, "cl.quanolio.app.$name"))

    @Test
    fun choicesAreStoredRestoredAndApplied() {
        ThemeManager.setThemeMode(AppThemeMode.DARK)
        ThemeManager.setAvatarAccent("cyan_breeze")
        ThemeManager.setMood("mal")
        ThemeManager.init(app)
        assertEquals(AppThemeMode.DARK, ThemeManager.themeMode.value)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals("cyan_breeze", ThemeManager.avatarAccentId.value)
        assertEquals("mal", ThemeManager.currentMood.value)

        ThemeManager.setAvatarAccent("no-existe")
        assertEquals("logo_harmony", ThemeManager.avatarAccentId.value)

        ThemeManager.setAppIcon(app, true)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, aliasState("MainActivityPremium"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, aliasState("MainActivityDefault"))
        ThemeManager.setAppIcon(app, false)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, aliasState("MainActivityDefault"))
        // Running init again after switching back to the default icon must read the premium icon
        // as off.
        ThemeManager.init(app)
        assertEquals(false, ThemeManager.isPremiumIconEnabled.value)
    }
}
