/*
 * Contract for scheduling and cancelling appointment reminders; the scheduling methods take the
 * current time as a parameter, defaulting to the system clock.
 */
package cl.quanolio.app.reminders

import cl.quanolio.app.network.model.CitaResponse

interface IAppointmentReminderScheduler {

    fun scheduleRemindersForAppointments(
        citas: List<CitaResponse>,
        nowEpochMillis: Long = System.currentTimeMillis()
    )

    fun scheduleRemindersForAppointment(
        cita: CitaResponse,
        nowEpochMillis: Long = System.currentTimeMillis()
    )

    fun cancelRemindersForAppointment(appointmentId: String)
}
