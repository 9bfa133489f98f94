package cl.quanolio.app

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import cl.quanolio.app.auth.LocalSessionCleaner
import cl.quanolio.app.auth.LoginActivity
import cl.quanolio.app.ui.theme.ThemeManager
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp
class GudiApp : Hilt_GudiApp(), Application.ActivityLifecycleCallbacks, Configuration.Provider {

    @Inject lateinit var workerFactory: HiltWorkerFactory
    @Inject lateinit var localSessionCleaner: LocalSessionCleaner

    /**
     * Timeout de expiracion de sesion: si la app queda en segundo plano por
     * mas de este tiempo (en milisegundos), al volver se obliga a autenticar
     * nuevamente.
     */
    private val SESSION_TIMEOUT_MS = 30 * 60 * 1000L // 30 minutos

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()

    override fun onCreate() {
        super.onCreate()
        ThemeManager.init(this)
        registerActivityLifecycleCallbacks(this)
    }

    /**
     * Se dispara cuando una actividad pasa a primer plano. Si la app vuelve
     * desde segundo plano y excedio el timeout de inactividad, limpia la sesion
     * local y redirige al login.
     */
    override fun onActivityStarted(activity: Activity) {
        // Only the first start after a counted background checks the timeout. A backgroundedAt of
        // 0 means the app was never backgrounded or the return was already handled. This must run
        // before the increment below.
        if (startedActivities == 0 && backgroundedAt > 0L) {
            val now = System.currentTimeMillis()
            val elapsed = now - backgroundedAt

            // The comparison is strict, so exactly 1,800,000 ms away does not expire. Skipped when
            // the starting activity is already LoginActivity, so login is not relaunched over
            // itself.
            if (elapsed > SESSION_TIMEOUT_MS && activity !is LoginActivity) {
                // Limpieza local sincrona (sin requests de red)
                localSessionCleaner.clearSynchronouslyForTimeout()

                // Redirigir al login
                val intent = Intent(activity, LoginActivity::class.java).apply {
                    // CLEAR_TASK with NEW_TASK drops the whole back stack, so Back cannot reach
                    // screens of the cleared session.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                activity.startActivity(intent)
            }

            // Reset even without a timeout, so a later start never reuses an old timestamp.
            backgroundedAt = 0L
        }
        startedActivities++
    }

    override fun onActivityStopped(activity: Activity) {
        // Clamped so a stop without a matching start cannot drive the count below zero.
        startedActivities = (startedActivities - 1).coerceAtLeast(0)
        // Solo cuenta como segundo plano si no es una recreacion por cambio de configuracion
        if (startedActivities == 0 && !activity.isChangingConfigurations) {
            backgroundedAt = System.currentTimeMillis()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * Timestamp de cuando la app fue a segundo plano. Se usa al volver para
     * calcular si excedio el timeout de sesion.
     */
    private var backgroundedAt: Long = 0L

    /** Cantidad de actividades actualmente iniciadas. */
    private var startedActivities: Int = 0
}
