/*
 * Unit-tests AppointmentReminderPolicy.calculateReminders as a pure function of an appointment,
 * the current epoch millis and the reminder setting, with no Android runtime. Each returned
 * reminder carries its type, target time, delay from now, unique work name, notification id and
 * body. Tests pin which triggers survive as now moves closer to the start. They also pin which
 * states and time formats produce no reminders at all.
 */
package cl.quanolio.app.reminders

import cl.quanolio.app.network.model.CitaResponse
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AppointmentReminderPolicyTest {
    /**
     * Builds an appointment with a fixed doctor, specialty and date; only the state, start time
     * and id vary between tests.
     */
    private fun cita(estado: String? = "Confirmada", hora: String = "15:00", id: Int = 7) = CitaResponse(
        id = id, uuid = "c-$id", medico = "Dra. Rojas", especialidad = "Psicología", fecha = "2026-06-10",
        horaInicio = hora, estado = estado, enlaceVideollamada = null, preferenciaId = null,
    )

    /**
     * Converts a local date-time to epoch millis in the policy's own zone, so expected trigger
     * times line up with the policy's.
     */
    private fun at(text: String) = ZonedDateTime.of(java.time.LocalDateTime.parse(text), AppointmentReminderPolicy.SANTIAGO_ZONE_ID)
        .toInstant().toEpochMilli()

    @Test
    fun twoDaysAheadGetsBothRemindersInOrder() {
        val now = at("2026-06-08T15:00")
        val reminders = AppointmentReminderPolicy.calculateReminders(cita(), now)
        assertEquals(listOf(ReminderType.REMINDER_24H, ReminderType.REMINDER_1H), reminders.map { it.reminderType })
        // Two days before a 15:00 start, the 24-hour reminder targets 15:00 the next day and the
        // one-hour reminder targets 14:00 on the day; delayMillis is the target minus now.
        assertEquals(at("2026-06-09T15:00"), reminders[0].targetEpochMillis)
        assertEquals(at("2026-06-10T14:00") - now, reminders[1].delayMillis)
        assertEquals(listOf("appointment_reminder_24h_c-7", "appointment_reminder_1h_c-7"), reminders.map { it.uniqueWorkName })
        // Each reminder type gets its own notification id for the same appointment.
        assertEquals(listOf(10071, 10072), reminders.map { it.notificationId })
        assertEquals("Recuerda tu consulta médica con Dra. Rojas (Psicología) a las 15:00 hrs.", reminders[0].body)
        assertTrue(reminders[1].body.startsWith("Tu consulta médica con Dra. Rojas comienza en breve (a las 15:00 hrs)."))
    }

    @Test
    fun onlyFutureTriggerPointsAreKept() {
        // At 10:00 on the day, only the 14:00 trigger is still ahead. At 14:00 and at the start
        // itself nothing is returned, so a trigger equal to now is dropped.
        assertEquals(listOf(ReminderType.REMINDER_1H),
            AppointmentReminderPolicy.calculateReminders(cita(), at("2026-06-10T10:00")).map { it.reminderType })
        assertEquals(emptyList<Any>(), AppointmentReminderPolicy.calculateReminders(cita(), at("2026-06-10T14:00")))
        assertEquals(emptyList<Any>(), AppointmentReminderPolicy.calculateReminders(cita(), at("2026-06-10T15:00")))
    }

    @Test
    fun statesTimesAndPreferenceDecide() {
        val now = at("2026-06-08T15:00")
        // Surrounding spaces around the state are ignored. Unpaid or null states, reminders turned
        // off, and an impossible hour such as 25:00 all yield nothing. A time with seconds and an
        // offset is read by its hour and minute in the local zone.
        assertEquals(2, AppointmentReminderPolicy.calculateReminders(cita(estado = " reservado "), now).size)
        assertEquals(0, AppointmentReminderPolicy.calculateReminders(cita(estado = "Pendiente de Pago"), now).size)
        assertEquals(0, AppointmentReminderPolicy.calculateReminders(cita(estado = null), now).size)
        assertEquals(0, AppointmentReminderPolicy.calculateReminders(cita(), now, isRemindersEnabled = false).size)
        assertEquals(0, AppointmentReminderPolicy.calculateReminders(cita(hora = "25:00"), now).size)
        assertEquals(at("2026-06-09T15:30"), AppointmentReminderPolicy.calculateReminders(cita(hora = "15:30:00+00:00"), now)[0].targetEpochMillis)
    }
}
