/*
 * Posts the app's local notifications on four channels, each tap opening HomeActivity with an
 * action and extras that say which section it came from. Every show method first registers all
 * channels, then builds a PendingIntent and a notification for its own channel and posts it under
 * a fixed or caller-given id, so a later call with the same id replaces the earlier notification.
 * Channel ids are public so other code can post on the same channels.
 */
package cl.quanolio.app.network

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import cl.quanolio.app.R
import cl.quanolio.app.dashboard.HomeActivity

/**
 * NotificationHelper — Canales de notificación oficiales de GUDI.
 *
 * Canal 1: gudi_citas_channel       — Citas y consultas clínicas
 * Canal 2: gudi_wellness_channel    — Bienestar emocional y consejos de salud
 * Canal 3: gudi_chat_channel        — Chat Gudi y acompañamiento
 * Canal 4: gudi_notifications       — Canal genérico
 */
object NotificationHelper {

    // ── IDs de canal ─────────────────────────────────────────────
    const val CHANNEL_APPOINTMENTS = "gudi_citas_channel"
    const val CHANNEL_WELLNESS     = "gudi_wellness_channel"
    const val CHANNEL_CHAT         = "gudi_chat_channel"
    const val CHANNEL_ID           = "gudi_notifications"

    // ── Nombres de canal ─────────────────────────────────────────
    private const val CHANNEL_NAME_APPOINTMENTS = "Citas y Consultas Clínicas"
    private const val CHANNEL_NAME_WELLNESS     = "Bienestar Emocional Gudi"
    private const val CHANNEL_NAME_CHAT         = "Chat y Acompañamiento"
    private const val CHANNEL_NAME              = "Mensajes de Gudi"

    /**
     * Deep-link actions para navegación directa desde notificación.
     */
    const val ACTION_OPEN_CHAT         = "cl.quanolio.app.ACTION_OPEN_CHAT"
    const val ACTION_OPEN_APPOINTMENTS = "cl.quanolio.app.ACTION_OPEN_APPOINTMENTS"
    const val ACTION_OPEN_PAGOS        = "cl.quanolio.app.ACTION_OPEN_PAGOS"

    /**
     * Crear todos los canales de notificación (idempotente).
     */
    fun createNotificationChannels(context: Context) {
        // Channels exist only from Android 8.0 (API 26); on older versions the priority set on
        // each notification decides how it is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // 1. Canal de Citas — IMPORTANCE_HIGH (sonido + heads-up)
        val channelCitas = NotificationChannel(
            CHANNEL_APPOINTMENTS,
            CHANNEL_NAME_APPOINTMENTS,
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "Recordatorios de consultas médicas y cambios de estado en tus citas"
            enableVibration(true)
        }

        // 2. Canal de Bienestar — IMPORTANCE_DEFAULT (sin heads-up)
        val channelBienestar = NotificationChannel(
            CHANNEL_WELLNESS,
            CHANNEL_NAME_WELLNESS,
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = "Consejos diarios de salud mental y recordatorios de bienestar"
        }

        // 3. Canal de Chat — IMPORTANCE_HIGH
        val channelChat = NotificationChannel(
            CHANNEL_CHAT,
            CHANNEL_NAME_CHAT,
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "Respuestas del asistente y mensajes terapéuticos"
        }

        // 4. Canal genérico
        val channelGeneral = NotificationChannel(
            CHANNEL_ID,
            CHANNEL_NAME,
            NotificationManager.IMPORTANCE_DEFAULT
        )

        // Creating a channel that already exists only updates its name and description and keeps
        // any importance the user changed, so calling this before every notification is harmless.
        manager.createNotificationChannels(listOf(channelCitas, channelBienestar, channelChat, channelGeneral))
    }

    fun showAppointmentNotification(
        context: Context,
        title: String?,
        body: String?,
        notificationId: Int = 101
    ) {
        // Runs first so the channel exists; on Android 8.0 and later a notification posted to a
        // channel that does not exist is not shown.
        createNotificationChannels(context)
        val intent = Intent(context, HomeActivity::class.java).apply {
            action = ACTION_OPEN_APPOINTMENTS
            putExtra("launch_source", "notification")
            putExtra("notification_category", "citas")
            // If HomeActivity is already in the task, the activities above it are cleared and the
            // existing instance gets this intent through onNewIntent instead of a new one being
            // created.
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        // The notification id doubles as the request code, so each id gets its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes extras for a matching one, and FLAG_IMMUTABLE is required
        // when targeting Android 12 and later.
        val pendingIntent = PendingIntent.getActivity(
            context, notificationId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(context, CHANNEL_APPOINTMENTS)
            .setSmallIcon(R.drawable.ic_chat)
            .setContentTitle(title ?: "Consulta Médica Gudi")
            .setContentText(body)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .build()

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // With the default id 101, each new appointment notification replaces the previous one;
        // pass distinct ids to keep several visible.
        manager.notify(notificationId, notification)
    }

    fun showWellnessNotification(
        context: Context,
        title: String?,
        body: String?,
        notificationId: Int = 102
    ) {
        createNotificationChannels(context)
        // This intent sets no action, so HomeActivity can tell it apart from the other two only by
        // its extras.
        val intent = Intent(context, HomeActivity::class.java).apply {
            putExtra("launch_source", "notification")
            putExtra("notification_category", "wellness")
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        val pendingIntent = PendingIntent.getActivity(
            context, notificationId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(context, CHANNEL_WELLNESS)
            .setSmallIcon(R.drawable.ic_chat)
            .setContentTitle(title ?: "Bienestar Gudi")
            .setContentText(body)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .build()

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Default id 102 keeps wellness notifications from replacing appointment ones, which
        // default to 101.
        manager.notify(notificationId, notification)
    }

    fun showNotification(context: Context, title: String?, body: String?) {
        createNotificationChannels(context)

        val intent = Intent(context, HomeActivity::class.java).apply {
            action = ACTION_OPEN_CHAT
            putExtra("launch_source", "notification")
            putExtra("notification_category", "chat")
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        // Request code 0 is shared by every chat notification, so each call rewrites the extras of
        // the same PendingIntent.
        val pendingIntent = PendingIntent.getActivity(
            context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(context, CHANNEL_CHAT)
            .setSmallIcon(R.drawable.ic_chat)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .build()

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fixed id 1 makes each call replace the previous chat notification.
        manager.notify(1, notification)
    }
}
