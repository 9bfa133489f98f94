/*
 * Holds everything needed to schedule one reminder of one type for one appointment. It derives the
 * work name from the string id and the notification id from the numeric id. Both values depend on
 * the reminder type, so an appointment's 24h and 1h reminders never collide.
 */
package cl.quanolio.app.reminders

/** Parámetros para programar un recordatorio. */
data class ReminderScheduleIntent(
    val appointmentId: String,
    val appointmentNumericId: Int,   // For Android NotificationId stabilization
    val reminderType: ReminderType,
    val targetEpochMillis: Long,
    val delayMillis: Long,
    val title: String,
    val body: String,
    val doctorName: String?,
    val specialty: String?,
    val appointmentTimeFormatted: String
) {
    val uniqueWorkName: String
        get() = when (reminderType) {
            // One name per appointment and type, so rescheduling the same reminder targets the
            // same unique work.
            ReminderType.REMINDER_24H -> "appointment_reminder_24h_$appointmentId"
            ReminderType.REMINDER_1H -> "appointment_reminder_1h_$appointmentId"
        }

    /**
     * ID estable y único para la notificación.
     * 10000 + (ID * 10) + 1 o 2.
     */
    val notificationId: Int
        get() = 10000 + (appointmentNumericId * 10) + when (reminderType) {
            // Example: with numeric id 7, the 24h reminder gets 10000 + 70 + 1 = 10071 and the 1h
            // reminder gets 10072.
            ReminderType.REMINDER_24H -> 1
            ReminderType.REMINDER_1H -> 2
        }
}
