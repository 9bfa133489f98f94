/*
 * Works out which reminder notifications a telemedicine appointment should get and when.
 * calculateReminders is the entry point: it checks the status against CONFIRMED_STATUSES, parses
 * the date and start time into a zoned instant, drops appointments not in the future, then keeps a
 * 24-hour and a 1-hour reminder only if each still lies ahead of the given now. The object holds
 * only constants, so results depend only on the arguments, and passing nowEpochMillis makes it
 * repeatable.
 */
package cl.quanolio.app.reminders

import cl.quanolio.app.network.model.CitaResponse
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * Pure Kotlin policy object for computing telemedicine appointment reminders.
 * Contains no Android or WorkManager dependencies.
 */
object AppointmentReminderPolicy {

    /**
     * Default zone for parsing, so the same local time maps to different epoch millis depending on
     * that zone's offset on that date.
     */
    val SANTIAGO_ZONE_ID: ZoneId = ZoneId.of("America/Santiago")

    /**
     * Appointment statuses that count as confirmed / upcoming.
     */
    val CONFIRMED_STATUSES = setOf(
        "Reservado",
        "Reagendado",
        "Confirmada",
        "Agendada"
    )

    /**
     * Determines if an appointment status is qualified for reminders.
     */
    fun isAppointmentConfirmed(estado: String?): Boolean {
        if (estado.isNullOrBlank()) return false
        val cleanStatus = estado.trim()
        // Matching is trimmed and case-insensitive, so " confirmada " qualifies while null or
        // blank was already rejected above.
        return CONFIRMED_STATUSES.any { it.equals(cleanStatus, ignoreCase = true) }
    }

    fun isAppointmentConfirmed(cita: CitaResponse): Boolean =
        isAppointmentConfirmed(cita.estado)

    /**
     * Parses appointment date and time strings into a [ZonedDateTime].
     * By default the date and time are interpreted in the Santiago timezone.
     * Supports parsing time from formats like "HH:mm" or "HH:mm:ss".
     */
    fun parseAppointmentDateTime(
        fecha: String?,
        horaInicio: String?,
        zoneId: ZoneId = SANTIAGO_ZONE_ID
    ): ZonedDateTime? {
        if (fecha.isNullOrBlank() || horaInicio.isNullOrBlank()) return null

        return try {
            val cleanDate = fecha.trim()
            // Handle potential ISO date formats (e.g. 2026-09-07 or 2026-09-07T...)
            val dateRaw = if (cleanDate.contains("T")) cleanDate.substringBefore("T") else cleanDate
            // Text after "T" is discarded, so any offset in fecha is ignored and the date is read
            // as a plain ISO yyyy-MM-dd date in zoneId.
            val localDate = LocalDate.parse(dateRaw)

            // A "+03:00" or "Z" suffix is cut off, not applied: "10:30:00+03:00" becomes
            // "10:30:00" and is read as local time in zoneId.
            val cleanTime = horaInicio.trim().substringBefore("+").substringBefore("Z")
            val timeParts = cleanTime.split(":")
            // "9:05" gives 09:05 because toInt accepts one digit; "10:30:00.5" fails toInt on the
            // seconds and ends in null.
            val localTime = when (timeParts.size) {
                2 -> LocalTime.of(timeParts[0].toInt(), timeParts[1].toInt())
                3 -> LocalTime.of(timeParts[0].toInt(), timeParts[1].toInt(), timeParts[2].toInt())
                else -> LocalTime.parse(cleanTime) // fallback
            }

            ZonedDateTime.of(localDate, localTime, zoneId)
        } catch (e: Exception) {
            // Any parse or range failure, such as hour 25, yields null, which makes
            // calculateReminders return an empty list.
            null
        }
    }

    /**
     * Formats a [ZonedDateTime] time into a 24-hour format "HH:mm" string.
     */
    fun formatTime(dateTime: ZonedDateTime): String {
        // Seconds are dropped and fields are zero-padded, so 9:05:40 becomes "09:05".
        val hour = dateTime.hour.toString().padStart(2, '0')
        val minute = dateTime.minute.toString().padStart(2, '0')
        return "$hour:$minute"
    }

    /**
     * Formats a polite notification body text.
     */
    fun buildNotificationBody(
        cita: CitaResponse,
        reminderType: ReminderType,
        timeFormatted: String
    ): String {
        // A blank doctor name falls back to the generic phrase; the specialty appears only in the
        // 24-hour text.
        val doctor = cita.medico?.takeIf { it.isNotBlank() } ?: "tu especialista"
        val specialty = cita.especialidad?.takeIf { it.isNotBlank() }
        val specialtyText = specialty?.let { " ($it)" } ?: ""

        return when (reminderType) {
            ReminderType.REMINDER_24H -> "Recuerda tu consulta médica con ${doctor}$specialtyText a las $timeFormatted hrs."
            ReminderType.REMINDER_1H -> "Tu consulta médica con ${doctor} comienza en breve (a las $timeFormatted hrs). Prepárate para ingresar a la videollamada."
        }
    }

    /**
     * Calculates notification intents for preparation and access for telemedicine.
     */
    fun calculateReminders(
        cita: CitaResponse,
        nowEpochMillis: Long = System.currentTimeMillis(),
        isRemindersEnabled: Boolean = true
    ): List<ReminderScheduleIntent> {
        // Checks run in order, and disabled, unconfirmed, unparsable or past appointments all give
        // an empty list.
        if (!isRemindersEnabled) return emptyList()
        if (!isAppointmentConfirmed(cita)) return emptyList()

        val appointmentZoned = parseAppointmentDateTime(cita.fecha, cita.horaInicio) ?: return emptyList()
        val appointmentEpoch = appointmentZoned.toInstant().toEpochMilli()

        // An appointment starting exactly at now counts as past.
        if (appointmentEpoch <= nowEpochMillis) return emptyList()

        val timeFormatted = formatTime(appointmentZoned)
        val intents = mutableListOf<ReminderScheduleIntent>()

        // 1. 24-hour before reminder
        val reminder24hZoned = appointmentZoned.minusHours(24)
        // minusHours works on the instant timeline, so the target is exactly 24 elapsed hours
        // before, even across a clock change.
        val reminder24hEpoch = reminder24hZoned.toInstant().toEpochMilli()
        val delay24h = reminder24hEpoch - nowEpochMillis
        // Strictly positive delay only: with an appointment at 10:00 tomorrow and now 11:00 today,
        // this reminder is skipped while the 1-hour one is kept with a 22-hour delay.
        if (delay24h > 0) {
            intents.add(
                ReminderScheduleIntent(
                    appointmentId = cita.uuidOrId,
                    appointmentNumericId = cita.id,
                    reminderType = ReminderType.REMINDER_24H,
                    targetEpochMillis = reminder24hEpoch,
                    delayMillis = delay24h,
                    title = "Tu cita es mañana",
                    body = buildNotificationBody(cita, ReminderType.REMINDER_24H, timeFormatted),
                    doctorName = cita.medico,
                    specialty = cita.especialidad,
                    appointmentTimeFormatted = timeFormatted
                )
            )
        }

        // 2. 1-hour before reminder ("hey, get ready for your consultation")
        val reminder1hZoned = appointmentZoned.minusHours(1)
        val reminder1hEpoch = reminder1hZoned.toInstant().toEpochMilli()
        val delay1h = reminder1hEpoch - nowEpochMillis
        if (delay1h > 0) {
            intents.add(
                ReminderScheduleIntent(
                    appointmentId = cita.uuidOrId,
                    appointmentNumericId = cita.id,
                    reminderType = ReminderType.REMINDER_1H,
                    targetEpochMillis = reminder1hEpoch,
                    delayMillis = delay1h,
                    title = "Tu cita es en 1 hora",
                    body = buildNotificationBody(cita, ReminderType.REMINDER_1H, timeFormatted),
                    doctorName = cita.medico,
                    specialty = cita.especialidad,
                    appointmentTimeFormatted = timeFormatted
                )
            )
        }

        // Holds zero to two intents, with the 24-hour reminder before the 1-hour one when both are
        // present.
        return intents
    }
}
