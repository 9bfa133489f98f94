/*
 * Turns incoming push messages into system notifications and keeps this device registered for push
 * delivery. A message that carries any data keys is handled by handleDataMessage, which chooses
 * the target intent, notification id and channel from the "screen" key and posts the notification
 * itself. A message with no data is sorted by keywords into an appointment, wellness or general
 * notification and passed to NotificationHelper. On a token refresh, device registration and the
 * per-user topic subscription start as two separate IO coroutines, so neither waits for the other.
 */
package cl.quanolio.app.network

import android.content.Context
import android.content.Intent
import android.util.Log
import cl.quanolio.app.R
import cl.quanolio.app.dashboard.HomeActivity
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

@AndroidEntryPoint
class GudiMessagingService : Hilt_GudiMessagingService() {

    @Inject
    lateinit var deviceRegistrationRepository: DeviceRegistrationRepository

    private val TAG = "GudiMessagingService"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.d(TAG, "Mensaje recibido: ${remoteMessage.data}")

        // Any data key sends the message down the data path, even if it also has a notification
        // part.
        if (remoteMessage.data.isNotEmpty()) {
            val data = remoteMessage.data.toMutableMap()
            // putIfAbsent lets payload values win over the notification part: with data title "A"
            // and notification title "B", the shown title is "A".
            remoteMessage.notification?.title?.let { data.putIfAbsent("title", it) }
            remoteMessage.notification?.body?.let { data.putIfAbsent("body", it) }
            handleDataMessage(data)
        } else {
            val notificationTitle = remoteMessage.notification?.title ?: ""
            val notificationBody = remoteMessage.notification?.body ?: ""
            val type = remoteMessage.data["type"]?.lowercase() ?: ""
            
            // Appointment is tested before wellness, so a title containing both "cita" and
            // "bienestar" gets the appointment notification.
            val isAppointment = type.contains("cita") || type.contains("reserva") ||
                                notificationTitle.contains("cita", ignoreCase = true) ||
                                notificationTitle.contains("consulta", ignoreCase = true) ||
                                notificationBody.contains("cita", ignoreCase = true)
            
            val isWellness = type.contains("wellness") || type.contains("animo") ||
                             notificationTitle.contains("bienestar", ignoreCase = true) ||
                             notificationBody.contains("ánimo", ignoreCase = true)
            
            if (isAppointment) {
                NotificationHelper.showAppointmentNotification(this, notificationTitle, notificationBody)
            } else if (isWellness) {
                NotificationHelper.showWellnessNotification(this, notificationTitle, notificationBody)
            } else {
                NotificationHelper.showNotification(this, notificationTitle, notificationBody)
            }
        }
    }

    /**
     * Builds the click intent, picks a notification id and channel from "screen", falls back to
     * defaults for title and body, and posts the notification directly.
     */
    private fun handleDataMessage(data: Map<String, String>) {
        val eventType = data["event_type"] ?: ""
        val eventId = data["event_id"]
        val screen = data["screen"] ?: ""
        val citaId = data["cita_id"] ?: ""
        val citaUuid = data["cita_uuid"] ?: ""
        val chatId = data["chat_id"] ?: ""

        Log.d(TAG, "Evento: $eventType, Screen: $screen, CitaId: $citaId, CitaUuid: $citaUuid, ChatId: $chatId")

        // Every branch opens HomeActivity with CLEAR_TOP and SINGLE_TOP, so a running instance is
        // brought forward and gets the intent instead of a new copy being stacked.
        val intent = when (screen) {
            "Chat" -> {
                Intent(this, HomeActivity::class.java).apply {
                    action = NotificationHelper.ACTION_OPEN_CHAT
                    putExtra("launch_source", "notification")
                    // Ids are only added when non-empty, so the activity sees a missing extra
                    // rather than an empty string.
                    if (chatId.isNotEmpty()) {
                        putExtra("chat_id", chatId)
                    }
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                }
            }
            "Pagos" -> {
                Intent(this, HomeActivity::class.java).apply {
                    action = NotificationHelper.ACTION_OPEN_APPOINTMENTS
                    putExtra("launch_source", "notification")
                    putExtra("navigate_to_pagos", true)
                    if (citaId.isNotEmpty()) {
                        putExtra("cita_id", citaId)
                    }
                    if (citaUuid.isNotEmpty()) {
                        putExtra("cita_uuid", citaUuid)
                    }
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                }
            }
            "CitaDetail" -> {
                Intent(this, HomeActivity::class.java).apply {
                    action = NotificationHelper.ACTION_OPEN_APPOINTMENTS
                    putExtra("launch_source", "notification")
                    if (citaId.isNotEmpty()) {
                        putExtra("cita_id", citaId)
                    }
                    if (citaUuid.isNotEmpty()) {
                        putExtra("cita_uuid", citaUuid)
                    }
                    putExtra("navigate_to_cita_detail", true)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                }
            }
            else -> {
                Intent(this, HomeActivity::class.java).apply {
                    action = NotificationHelper.ACTION_OPEN_CHAT
                    putExtra("launch_source", "notification")
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                }
            }
        }

        // There is one fixed id per screen, so a later notification for the same screen replaces
        // the earlier one. For example, two chat messages leave a single notification with id 102.
        val notificationId = when (screen) {
            "Chat" -> 102
            "Pagos" -> 103
            "CitaDetail" -> 101
            else -> 1
        }

        // The title comes from the payload or the merged notification title, then from the
        // event_type mapping. The body comes from "body", then "message", then fixed text.
        val title = data["title"] ?: getNotificationTitle(eventType)
        val body = data["body"] ?: data["message"] ?: "Tienes una actualización en Gudi."

        // The request code equals the notification id, so each screen keeps its own PendingIntent.
        // FLAG_UPDATE_CURRENT puts the newest extras into it, and FLAG_IMMUTABLE is required on
        // Android 12 and later.
        val pendingIntent = android.app.PendingIntent.getActivity(
            this, notificationId,
            intent,
            android.app.PendingIntent.FLAG_UPDATE_CURRENT or android.app.PendingIntent.FLAG_IMMUTABLE
        )

        // Payments and appointment details share the appointments channel; everything else uses
        // the chat channel.
        val channelId = when (screen) {
            "Chat" -> NotificationHelper.CHANNEL_CHAT
            "Pagos" -> NotificationHelper.CHANNEL_APPOINTMENTS
            "CitaDetail" -> NotificationHelper.CHANNEL_APPOINTMENTS
            else -> NotificationHelper.CHANNEL_CHAT
        }

        val notificationBuilder = androidx.core.app.NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_chat)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setPriority(androidx.core.app.NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)

        val notification = notificationBuilder.build()
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        notificationManager.notify(notificationId, notification)
    }

    /**
     * Any event type not listed, including an empty one, gets the title "Gudi".
     */
    private fun getNotificationTitle(eventType: String): String {
        return when (eventType) {
            "chat.new_message" -> "Nuevo mensaje"
            "payment.confirmed" -> "Pago confirmado"
            "appointment.confirmed" -> "Cita confirmada"
            "appointment.reminder_24h" -> "Tu cita es mañana"
            "appointment.reminder_1h" -> "Tu cita es en 1 hora"
            "appointment.cancelled" -> "Cita cancelada"
            "appointment.rescheduled" -> "Cita reagendada"
            "specialist.appointment_booked" -> "Nueva cita agendada"
            "specialist.appointment_cancelled" -> "Cita cancelada por paciente"
            "specialist.appointment_rescheduled" -> "Cita reagendada por paciente"
            else -> "Gudi"
        }
    }

    /**
     * FCM calls this when the device token changes.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "Token FCM actualizado")
        // Registration failures are swallowed by runCatching, so a failed call is not retried
        // here.
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                deviceRegistrationRepository.registerCurrentDevice(token)
            }
        }
        // Runs alongside registration, so the subscription may finish before or after the device
        // is registered.
        CoroutineScope(Dispatchers.IO).launch { subscribeToUserTopic() }
    }

    private suspend fun subscribeToUserTopic() {
        val userId = deviceRegistrationRepository.sessionRepository.userId()
        // With no logged-in user there is no topic to join, so nothing happens.
        if (userId.isNullOrBlank()) return

        val topic = "user_$userId"
        try {
            // await suspends until the Firebase Task completes and throws if it fails; that error
            // is logged and not rethrown.
            FirebaseMessaging.getInstance().subscribeToTopic(topic).await()
        } catch (e: Exception) {
            Log.e(TAG, "Error al suscribirse al topic $topic", e)
        }
    }

    /**
     * FCM calls this when it dropped pending messages; the code here only logs it.
     */
    override fun onDeletedMessages() {
        super.onDeletedMessages()
        Log.d(TAG, "Mensajes eliminados en el servidor FCM")
    }
}
