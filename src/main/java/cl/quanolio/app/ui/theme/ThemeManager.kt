/*
 * Holds the app's appearance choices (mood, light or dark mode, avatar accent and launcher icon)
 * as StateFlows backed by one private SharedPreferences file. init must run first. It opens the
 * file, loads each stored value into its flow and applies the night mode. Each setter then writes
 * to the file and updates its flow. The mode and icon setters also push the change to AppCompat or
 * to the package manager.
 */
package cl.quanolio.app.ui.theme

import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatDelegate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object ThemeManager {
    private const val PREFS_NAME = "gudi_theme_prefs"
    private const val KEY_MOOD = "user_mood"
    private const val KEY_THEME_MODE = "app_theme_mode"
    private const val KEY_AVATAR_ACCENT = "avatar_accent_id"
    private const val KEY_PREMIUM_ICON = "premium_launcher_icon"

    /**
     * Null until init runs. Every setter uses ?. on it, so a call before init only updates the
     * in-memory flow and persists nothing.
     */
    private var prefs: SharedPreferences? = null

    private val _currentMood = MutableStateFlow<String?>(null)
    val currentMood: StateFlow<String?> = _currentMood.asStateFlow()

    /**
     * Starts as LIGHT, but init replaces it with the stored mode or SYSTEM, so LIGHT is only seen
     * before init runs.
     */
    private val _themeMode = MutableStateFlow(AppThemeMode.LIGHT)
    val themeMode: StateFlow<AppThemeMode> = _themeMode.asStateFlow()

    private val _avatarAccentId = MutableStateFlow("logo_harmony")
    val avatarAccentId: StateFlow<String> = _avatarAccentId.asStateFlow()

    private val _isPremiumIconEnabled = MutableStateFlow(false)
    val isPremiumIconEnabled: StateFlow<Boolean> = _isPremiumIconEnabled.asStateFlow()

    fun init(context: Context) {
        val sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs = sharedPrefs
        _currentMood.value = sharedPrefs.getString(KEY_MOOD, null)
        // A missing key yields SYSTEM's name, and an unknown stored name makes valueOf throw,
        // which runCatching turns into SYSTEM. Example: stored "DARK" gives DARK, while stored
        // "dim" gives SYSTEM.
        val mode = runCatching {
            AppThemeMode.valueOf(sharedPrefs.getString(KEY_THEME_MODE, AppThemeMode.SYSTEM.name) ?: AppThemeMode.SYSTEM.name)
        }.getOrDefault(AppThemeMode.SYSTEM)
        _themeMode.value = mode
        _avatarAccentId.value = sharedPrefs.getString(KEY_AVATAR_ACCENT, "logo_harmony") ?: "logo_harmony"
        _isPremiumIconEnabled.value = sharedPrefs.getBoolean(KEY_PREMIUM_ICON, false)
        // Applies the loaded mode so AppCompat's night setting matches themeMode from startup.
        applyNightMode(mode)
    }

    fun setThemeMode(mode: AppThemeMode) {
        prefs?.edit()?.putString(KEY_THEME_MODE, mode.name)?.apply()
        _themeMode.value = mode
        applyNightMode(mode)
    }

    fun setAvatarAccent(accentId: String) {
        // Stores the id of the accent returned by getAvatarAccentById rather than the raw
        // argument, so the preference and the flow hold the same normalized value.
        val normalized = getAvatarAccentById(accentId).id
        prefs?.edit()?.putString(KEY_AVATAR_ACCENT, normalized)?.apply()
        _avatarAccentId.value = normalized
    }

    private fun applyNightMode(mode: AppThemeMode) {
        // Errors from setDefaultNightMode are swallowed. The callers have already updated the
        // preference and the flow either way.
        runCatching {
            val nightMode = when (mode) {
                AppThemeMode.SYSTEM -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                AppThemeMode.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
                AppThemeMode.DARK -> AppCompatDelegate.MODE_NIGHT_YES
            }
            AppCompatDelegate.setDefaultNightMode(nightMode)
        }
    }

    fun setMood(mood: String) {
        prefs?.edit()?.putString(KEY_MOOD, mood)?.apply()
        _currentMood.value = mood
    }

    fun clearMood() {
        prefs?.edit()?.remove(KEY_MOOD)?.apply()
        _currentMood.value = null
    }

    fun setAppIcon(context: Context, isPremium: Boolean) {
        // The flag is saved and published before the aliases are switched, so it stays set even if
        // the component changes below fail.
        prefs?.edit()?.putBoolean(KEY_PREMIUM_ICON, isPremium)?.apply()
        _isPremiumIconEnabled.value = isPremium
        
        runCatching {
            val pm = context.packageManager
            val pkg = context.packageName
            val defaultAlias = ComponentName(pkg, "$pkg.MainActivityDefault")
            val premiumAlias = ComponentName(pkg, "$pkg.MainActivityPremium")

            // Sets the two activity aliases to opposite states: premium is enabled and default
            // disabled when isPremium is true, and the reverse when false. DONT_KILL_APP keeps the
            // process running, and any exception is absorbed by runCatching.
            pm.setComponentEnabledSetting(
                premiumAlias,
                if (isPremium) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            pm.setComponentEnabledSetting(
                defaultAlias,
                if (!isPremium) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        }
    }
}
