/*
 * Keeps the user's notification switches in a private SharedPreferences file and publishes whether
 * reminders are on as a flow. Each setter, and each server sync, writes its keys and then
 * recomputes the flow value from the stored booleans. The flow therefore stays in step with
 * storage only for writes made through this class. Server data arrives either as a ready response
 * or through a fetch that wraps errors in a Result.
 */
package cl.quanolio.app.reminders

import android.content.Context
import android.content.SharedPreferences
import cl.quanolio.app.network.GudiApi
import cl.quanolio.app.network.model.NotificationPreferencesResponse
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Almacena preferencias de notificación en SharedPreferences.
 */
@Singleton
class NotificationPreferencesStorage(
    private val prefs: SharedPreferences
) {
    /**
     * Used for injection. The primary constructor accepts any SharedPreferences instance directly.
     */
    @Inject
    constructor(
        @ApplicationContext context: Context
    ) : this(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE))

    /**
     * Seeded from storage when the instance is built. Keys that were never written read as true,
     * so a fresh install starts with reminders on.
     */
    private val _remindersEnabledFlow = MutableStateFlow(areRemindersEnabled())
    val remindersEnabledFlow: Flow<Boolean> = _remindersEnabledFlow.asStateFlow()

    companion object {
        const val PREFS_NAME = "gudi_notification_preferences"
        const val KEY_PUSH_ENABLED = "pref_push_enabled"
        const val KEY_CITAS_PUSH_ENABLED = "pref_citas_push_enabled"
        const val KEY_RECORDATORIOS_PUSH_ENABLED = "pref_recordatorios_push_enabled"
        const val KEY_IN_APP_ENABLED = "pref_in_app_enabled"
        const val KEY_EMAIL_ENABLED = "pref_email_enabled"
        const val KEY_APPOINTMENT_EMAIL_ENABLED = "pref_appointment_email_enabled"
    }

    /**
     * Each getter falls back to true when its key is absent.
     */
    fun isPushEnabled(): Boolean = prefs.getBoolean(KEY_PUSH_ENABLED, true)
    fun isCitasPushEnabled(): Boolean = prefs.getBoolean(KEY_CITAS_PUSH_ENABLED, true)
    fun isRecordatoriosPushEnabled(): Boolean = prefs.getBoolean(KEY_RECORDATORIOS_PUSH_ENABLED, true)
    /**
     * All three push switches must be true. For example, push=true with citas=false gives false.
     */
    fun areRemindersEnabled(): Boolean = isPushEnabled() && isCitasPushEnabled() && isRecordatoriosPushEnabled()

    fun setPushEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_PUSH_ENABLED, enabled).apply()
        // apply() updates the in-memory map at once, so this re-read already sees the new value
        // even though the disk write finishes later.
        _remindersEnabledFlow.value = areRemindersEnabled()
    }

    fun setCitasPushEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_CITAS_PUSH_ENABLED, enabled).apply()
        _remindersEnabledFlow.value = areRemindersEnabled()
    }

    fun setRecordatoriosPushEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_RECORDATORIOS_PUSH_ENABLED, enabled).apply()
        _remindersEnabledFlow.value = areRemindersEnabled()
    }

    /**
     * Sincroniza desde la respuesta del servidor.
     */
    fun syncFromResponse(response: NotificationPreferencesResponse) {
        // The server sends a single push flag, which overwrites both finer push keys. Any local
        // citas or recordatorios choice is replaced. The in-app and email keys are stored but not
        // read anywhere in this class.
        prefs.edit()
            .putBoolean(KEY_PUSH_ENABLED, response.push)
            .putBoolean(KEY_CITAS_PUSH_ENABLED, response.push)
            .putBoolean(KEY_RECORDATORIOS_PUSH_ENABLED, response.push)
            .putBoolean(KEY_IN_APP_ENABLED, response.inApp)
            .putBoolean(KEY_EMAIL_ENABLED, response.email)
            .putBoolean(KEY_APPOINTMENT_EMAIL_ENABLED, response.appointmentEmail)
            .apply()
        _remindersEnabledFlow.value = areRemindersEnabled()
    }

    /**
     * Obtiene preferencias del servidor y sincroniza localmente.
     */
    suspend fun syncFromApi(api: GudiApi): Result<NotificationPreferencesResponse> {
        // If the request throws, nothing is written and the exception comes back as a failure
        // instead of propagating.
        return try {
            val response = api.getNotificationPreferences()
            syncFromResponse(response)
            Result.success(response)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
