/*
 * Runs when a scheduled reminder comes due. It reads the appointment fields stored in the work
 * input and stops early when the id is blank or the stored preferences have reminders turned off;
 * otherwise it posts one notification. Title and body come from the input when present and
 * non-blank, else they are built from the reminder type and the optional doctor, specialty and
 * time fields. Every return yields success, so no outcome here asks WorkManager for a retry.
 */
package cl.quanolio.app.reminders

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import cl.quanolio.app.network.NotificationHelper
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Worker de WorkManager que muestra la notificación del recordatorio de cita médica.
 * Se ejecuta al cumplirse el retraso con que se agendó el recordatorio.
 */
class AppointmentReminderWorker @AssistedInject constructor(
    @Assisted private val appContext: Context,
    @Assisted private val workerParams: WorkerParameters,
    private val preferencesStorage: NotificationPreferencesStorage
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val appointmentId = inputData.getString(KEY_APPOINTMENT_ID)
            .orEmpty()

        // A blank id ends the work as done without showing a notification.
        if (appointmentId.isBlank()) {
            return@withContext Result.success()
        }

        // Verificar preferencias del usuario antes de mostrar
        if (!preferencesStorage.areRemindersEnabled()) {
            return@withContext Result.success()
        }

        // A missing numeric id reads as 0, which gives notification id 10001 or 10002.
        val numericId = inputData.getInt(KEY_APPOINTMENT_NUMERIC_ID, 0)
        val reminderTypeStr = inputData.getString(KEY_REMINDER_TYPE)
            ?: ReminderType.REMINDER_24H.name

        // A type name that matches no ReminderType value falls back to the 24-hour reminder
        // instead of failing the work.
        val reminderType = runCatching { ReminderType.valueOf(reminderTypeStr) }
            .getOrDefault(ReminderType.REMINDER_24H)

        val doctorName = inputData.getString(KEY_DOCTOR_NAME)
        val specialty = inputData.getString(KEY_SPECIALTY)
        val appointmentTime = inputData.getString(KEY_APPOINTMENT_TIME)

        // Construir título y cuerpo de la notificación
        val defaultTitle = when (reminderType) {
            ReminderType.REMINDER_24H -> "Tu cita es mañana"
            ReminderType.REMINDER_1H -> "Tu cita es en 1 hora"
        }

        // A supplied title wins; null or blank input falls back to the type's default.
        val title = inputData.getString(KEY_NOTIFICATION_TITLE)
            .orEmpty()
            .ifBlank { defaultTitle }

        val defaultBody = when (reminderType) {
            ReminderType.REMINDER_24H -> {
                // Each optional part drops out when blank: doctor D, no specialty and time "10:30"
                // give "Recuerda tu consulta médica con D a las 10:30 hrs."
                val doc = if (!doctorName.isNullOrBlank()) doctorName else "tu especialista"
                val spec = if (!specialty.isNullOrBlank()) " ($specialty)" else ""
                val time = if (!appointmentTime.isNullOrBlank()) " a las $appointmentTime hrs" else ""
                "Recuerda tu consulta médica con $doc$spec${time}."
            }
            ReminderType.REMINDER_1H -> {
                val doc = if (!doctorName.isNullOrBlank()) doctorName else "tu especialista"
                "Tu consulta médica con $doc comienza en breve. " +
                    "Prepárate para ingresar a la videollamada."
            }
        }

        val body = inputData.getString(KEY_NOTIFICATION_BODY)
            .orEmpty()
            .ifBlank { defaultBody }

        // ID de notificación derivado de la cita y del tipo de recordatorio
        val notificationId = (numericId * 10) + 10000 + when (reminderType) {
            // The id is numericId times 10, plus 10000, plus the type digit. For example,
            // numericId 7 gives 10071 for the 24-hour reminder and 10072 for the 1-hour one, so
            // one appointment's two reminders get distinct ids.
            ReminderType.REMINDER_24H -> 1
            ReminderType.REMINDER_1H -> 2
        }

        NotificationHelper.showAppointmentNotification(
            context = appContext,
            title = title,
            body = body,
            notificationId = notificationId
        )

        Result.success()
    }

    companion object {
        const val KEY_APPOINTMENT_ID = "appointment_id"
        const val KEY_APPOINTMENT_NUMERIC_ID = "appointment_numeric_id"
        const val KEY_REMINDER_TYPE = "reminder_type"
        const val KEY_DOCTOR_NAME = "doctor_name"
        const val KEY_SPECIALTY = "specialty"
        const val KEY_APPOINTMENT_TIME = "appointment_time"
        const val KEY_NOTIFICATION_TITLE = "notification_title"
        const val KEY_NOTIFICATION_BODY = "notification_body"
    }
}
