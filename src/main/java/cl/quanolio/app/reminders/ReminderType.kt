package cl.quanolio.app.reminders

/** Tipos de recordatorio. */
enum class ReminderType {
    /**
     * Adding a value requires new branches in ReminderScheduleIntent's exhaustive when blocks.
     */
    REMINDER_24H,
    REMINDER_1H
}
