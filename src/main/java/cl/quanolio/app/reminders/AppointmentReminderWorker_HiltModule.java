/*
 * Adds the worker's assisted factory to a multibound map, keyed by the worker's fully qualified
 * class name, so a map-based worker factory can find it by name.
 */
package cl.quanolio.app.reminders;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface AppointmentReminderWorker_HiltModule {
  /**
   * The string key has to match AppointmentReminderWorker's full class name exactly, or a lookup
   * by class name will not find this factory.
   */
  @Binds
  @IntoMap
  @StringKey("cl.quanolio.app.reminders.AppointmentReminderWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(
      AppointmentReminderWorker_AssistedFactory factory);
}
