/*
 * Dagger module that answers requests for IAppointmentReminderScheduler with
 * AppointmentReminderScheduler.
 */
package cl.quanolio.app.reminders

import dagger.Binds
import dagger.Module
import javax.inject.Singleton

/** Enlace de IAppointmentReminderScheduler para inyección. */
@Module
abstract class RemindersModule {

    /**
     * Scoped as a singleton, so each injection point receives the same instance within its
     * component.
     */
    @Binds
    @Singleton
    abstract fun bindAppointmentReminderScheduler(
        impl: AppointmentReminderScheduler
    ): IAppointmentReminderScheduler
}
