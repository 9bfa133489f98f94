/*
 * Runs the reminder scheduler and worker on Robolectric with the real WorkManager API. The
 * scheduler enqueues one unique work per reminder type, named after the appointment uuid.
 * Scheduling again with a cancelled state, or with a now past the start, cancels that work. The
 * worker posts the due notification directly. It posts nothing once the home view model has synced
 * the backend's push-off preference into local storage.
 */
package cl.quanolio.app.reminders

import android.app.NotificationManager
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import cl.quanolio.app.AppTest
import cl.quanolio.app.dashboard.HomeViewModel
import cl.quanolio.app.network.model.CitaResponse
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.backend.SANTIAGO

class RemindersTest : AppTest() {
    /**
     * Builds appointment 42 with its date and start time taken from the given local date-time.
     */
    private fun cita(estado: String, start: LocalDateTime) = CitaResponse(
        id = 42, uuid = "c-42", medico = "Dra. Sofía Rojas", especialidad = "Psicología", fecha = start.toLocalDate().toString(),
        horaInicio = start.toLocalTime().toString(), estado = estado, enlaceVideollamada = null, preferenciaId = null,
    )

    /**
     * Lists the states of all work enqueued under one unique name. Comparing against a one-element
     * list also checks that rescheduling left a single item.
     */
    private fun states(name: String) = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().map { it.state }

    @Test
    fun aConfirmedAppointmentGetsBothRemindersAndLosesThemWhenCancelled() {
        val scheduler = AppointmentReminderScheduler(app)
        // Two days ahead puts both triggers in the future. Zeroing seconds and nanos makes
        // LocalTime.toString give the HH:mm form used for the start time.
        val start = LocalDateTime.now(SANTIAGO).plusDays(2).withSecond(0).withNano(0)
        scheduler.scheduleRemindersForAppointments(listOf(cita("Confirmada", start)))
        waitFor("appointment_reminder_24h_c-42") { states("appointment_reminder_24h_c-42") == listOf(WorkInfo.State.ENQUEUED) }
        waitFor("appointment_reminder_1h_c-42") { states("appointment_reminder_1h_c-42") == listOf(WorkInfo.State.ENQUEUED) }

        // Rescheduling the same uuid with a cancelled state cancels both named works rather than
        // leaving them queued.
        scheduler.scheduleRemindersForAppointments(listOf(cita("Cancelada", start)))
        waitFor("appointment_reminder_24h_c-42") { states("appointment_reminder_24h_c-42") == listOf(WorkInfo.State.CANCELLED) }
        waitFor("appointment_reminder_1h_c-42") { states("appointment_reminder_1h_c-42") == listOf(WorkInfo.State.CANCELLED) }

        // Once the appointment's time has passed, the reminders enqueued earlier are dropped.
        scheduler.scheduleRemindersForAppointments(listOf(cita("Confirmada", start).copy(uuid = "c-43")))
        waitFor("enqueued") { states("appointment_reminder_1h_c-43") == listOf(WorkInfo.State.ENQUEUED) }
        // A now one millisecond past the start leaves no trigger ahead, so the queued one-hour
        // work is cancelled.
        scheduler.scheduleRemindersForAppointments(listOf(cita("Confirmada", start).copy(uuid = "c-43")),
            nowEpochMillis = start.atZone(SANTIAGO).toInstant().toEpochMilli() + 1)
        waitFor("dropped") { states("appointment_reminder_1h_c-43") == listOf(WorkInfo.State.CANCELLED) }
    }

    private fun runDueReminder() {
        // The worker reads the appointment, reminder type, doctor and time from these keys.
        val input = Data.Builder()
            .putString(AppointmentReminderWorker.KEY_APPOINTMENT_ID, "c-42")
            .putInt(AppointmentReminderWorker.KEY_APPOINTMENT_NUMERIC_ID, 42)
            .putString(AppointmentReminderWorker.KEY_REMINDER_TYPE, ReminderType.REMINDER_1H.name)
            .putString(AppointmentReminderWorker.KEY_DOCTOR_NAME, "Dra. Sofía Rojas")
            .putString(AppointmentReminderWorker.KEY_APPOINTMENT_TIME, "15:00")
            .build()
        // Enqueued with no delay so it runs at once; the wait ends when the work is finished,
        // whatever the outcome.
        val request = OneTimeWorkRequestBuilder<AppointmentReminderWorker>().setInputData(input).build()
        WorkManager.getInstance(app).enqueue(request)
        waitFor("reminder run") { WorkManager.getInstance(app).getWorkInfoById(request.id).get()!!.state.isFinished }
    }

    @Test
    fun theDueReminderIsPostedUnlessTheBackendTurnedRemindersOff() {
        val manager = app.getSystemService(NotificationManager::class.java)!!
        val notifications = shadowOf(manager)
        runDueReminder()
        // Looks up the posted notification by the id expected for appointment 42's one-hour
        // reminder.
        val posted = notifications.getNotification(10422)
        assertEquals("Tu cita es en 1 hora", shadowOf(posted).contentTitle)
        assertTrue(shadowOf(posted).contentText.toString().startsWith("Tu consulta médica con Dra. Sofía Rojas comienza en breve."))
        // Clears the first notification so the final count sees only what the second run posts.
        manager.cancelAll()

        val account = stubUser()
        // Push is turned off on the backend before sign-in. Building the home view model syncs
        // that value into local storage, and the second run then posts nothing.
        synchronized(backend) { backend.preferences[account.id] = mutableMapOf("push" to false) }
        signIn()
        viewModel<HomeViewModel>()
        waitFor("preferences synced") { !NotificationPreferencesStorage(app).areRemindersEnabled() }
        runDueReminder()
        assertEquals(0, notifications.size())
    }
}
