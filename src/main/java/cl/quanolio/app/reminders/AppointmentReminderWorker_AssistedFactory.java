/*
 * Assisted factory through which the Hilt WorkManager integration creates
 * AppointmentReminderWorker objects.
 */
package cl.quanolio.app.reminders;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface AppointmentReminderWorker_AssistedFactory extends WorkerAssistedFactory<AppointmentReminderWorker> {
}
