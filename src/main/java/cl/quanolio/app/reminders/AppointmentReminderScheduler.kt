package cl.quanolio.app.reminders

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import cl.quanolio.app.network.model.CitaResponse
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Implementación concreta del scheduler de recordatorios.
 * Usa WorkManager para agendar workers que se ejecutan tras el retraso de cada recordatorio.
 */
@Singleton
class AppointmentReminderScheduler(
    private val workManagerProvider: () -> WorkManager,
    private val policy: AppointmentReminderPolicy = AppointmentReminderPolicy
) : IAppointmentReminderScheduler {

    /**
     * Constructor usado por Hilt — recibe Context y obtiene el WorkManager singleton.
     */
    @Inject
    constructor(
        @ApplicationContext context: Context
    ) : this(
        workManagerProvider = { WorkManager.getInstance(context) },
        policy = AppointmentReminderPolicy
    )

    /**
     * Tag added to every reminder request, so all reminders can be queried or cancelled together.
     */
    companion object {
        const val TAG_APPOINTMENT_REMINDER = "appointment_reminder"

        /**
         * Factory de un scheduler cuyo WorkManager no está disponible, por lo que no agenda nada.
         */
        fun createNoOp(): AppointmentReminderScheduler =
            AppointmentReminderScheduler(
                workManagerProvider = { throw UnsupportedOperationException("NoOp scheduler") }
            )
    }

    /**
     * Secondary constructor with a direct WorkManager reference.
     */
    constructor(
        workManager: WorkManager,
        policy: AppointmentReminderPolicy = AppointmentReminderPolicy
    ) : this(
        workManagerProvider = { workManager },
        policy = policy
    )

    override fun scheduleRemindersForAppointments(
        citas: List<CitaResponse>,
        nowEpochMillis: Long
    ) {
        citas.forEach { cita ->
            scheduleRemindersForAppointment(cita, nowEpochMillis)
        }
    }

    override fun scheduleRemindersForAppointment(cita: CitaResponse, nowEpochMillis: Long) {
        val appointmentId = cita.uuidOrId

        // 1. Filter: Check if the appointment is confirmed
        val isValid = policy.isAppointmentConfirmed(cita)
        // An unconfirmed appointment keeps no reminders; cancelling under both id forms covers
        // work enqueued under either one.
        if (!isValid) {
            cancelRemindersForAppointment(appointmentId)
            // Also cancel by other possible IDs just in case
            if (!cita.uuid.isNullOrBlank() && cita.uuid != cita.id.toString()) {
                cancelRemindersForAppointment(cita.id.toString())
            }
            return
        }

        // 2. Computar schedule intents
        val intents = policy.calculateReminders(cita, nowEpochMillis)

        // 3. Identify dead jobs and cancel them
        val activeTypes = intents.map { it.reminderType }.toSet()

        // Any type the policy no longer returns is cancelled, so a job enqueued earlier for it
        // does not still fire.
        if (ReminderType.REMINDER_24H !in activeTypes) {
            // Cancel 24H directly by its specific unique name
            cancelUniqueReminder(ReminderType.REMINDER_24H, appointmentId)
        }
        if (ReminderType.REMINDER_1H !in activeTypes) {
            // Cancel 1H directly by its specific unique name
            cancelUniqueReminder(ReminderType.REMINDER_1H, appointmentId)
        }

        // Returns before touching WorkManager; the cancels above still run when nothing is
        // scheduled.
        if (intents.isEmpty()) return

        // A provider that throws, as in createNoOp, makes scheduling silently do nothing.
        val workManager = runCatching { workManagerProvider() }.getOrNull() ?: return

        // 4. Enqueue the active jobs (using REPLACE policy to update data)
        intents.forEach { intent ->
            val inputData = Data.Builder()
                .putString(AppointmentReminderWorker.KEY_APPOINTMENT_ID, intent.appointmentId)
                .putInt(AppointmentReminderWorker.KEY_APPOINTMENT_NUMERIC_ID, intent.appointmentNumericId)
                .putString(AppointmentReminderWorker.KEY_REMINDER_TYPE, intent.reminderType.name)
                .putString(AppointmentReminderWorker.KEY_DOCTOR_NAME, intent.doctorName)
                .putString(AppointmentReminderWorker.KEY_SPECIALTY, intent.specialty)
                .putString(AppointmentReminderWorker.KEY_APPOINTMENT_TIME, intent.appointmentTimeFormatted)
                .putString(AppointmentReminderWorker.KEY_NOTIFICATION_TITLE, intent.title)
                .putString(AppointmentReminderWorker.KEY_NOTIFICATION_BODY, intent.body)
                .build()

            // The per-appointment tag lets this appointment's reminders be found by tag as well as
            // by unique name.
            val workRequest = OneTimeWorkRequestBuilder<AppointmentReminderWorker>()
                .setInitialDelay(intent.delayMillis, TimeUnit.MILLISECONDS)
                .setInputData(inputData)
                .addTag(TAG_APPOINTMENT_REMINDER)
                .addTag("cita_${intent.appointmentId}")
                .build()

            // REPLACE swaps out a pending job of the same name, so rescheduling updates delay and
            // data instead of adding a duplicate.
            workManager.enqueueUniqueWork(
                intent.uniqueWorkName,
                ExistingWorkPolicy.REPLACE,
                workRequest
            )
        }
    }

    /**
     * A blank id would build names like appointment_reminder_1h_ that belong to no appointment, so
     * it is ignored.
     */
    override fun cancelRemindersForAppointment(appointmentId: String) {
        if (appointmentId.isBlank()) return
        val workManager = runCatching { workManagerProvider() }.getOrNull() ?: return

        // Remove pending jobs from WorkManager
        workManager.cancelUniqueWork("appointment_reminder_24h_$appointmentId")
        workManager.cancelUniqueWork("appointment_reminder_1h_$appointmentId")
    }

    private fun cancelUniqueReminder(type: ReminderType, appointmentId: String) {
        val workManager = runCatching { workManagerProvider() }.getOrNull() ?: return
        // These names must match those in cancelRemindersForAppointment; cancelling only affects
        // the exact unique name used at enqueue.
        val workName = when (type) {
            ReminderType.REMINDER_24H -> "appointment_reminder_24h_$appointmentId"
            ReminderType.REMINDER_1H -> "appointment_reminder_1h_$appointmentId"
        }
        workManager.cancelUniqueWork(workName)
    }
}
