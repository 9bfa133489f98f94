/*
 * Builds an AppointmentReminderWorker from the Context and WorkerParameters that WorkManager
 * supplies, by passing both straight to the delegate factory. Each static method wraps one new
 * instance of this class in an InstanceFactory, so the provider it returns hands out that same
 * factory object on every request.
 */
package cl.quanolio.app.reminders;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class AppointmentReminderWorker_AssistedFactory_Impl implements AppointmentReminderWorker_AssistedFactory {
  private final AppointmentReminderWorker_Factory delegateFactory;

  AppointmentReminderWorker_AssistedFactory_Impl(AppointmentReminderWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public AppointmentReminderWorker create(Context context, WorkerParameters parameters) {
    // Context and parameters come from WorkManager when the reminder is due; the preferences
    // storage comes from the delegate's provider.
    return delegateFactory.get(context, parameters);
  }

  /**
   * Both static methods build the same wrapper and differ only in which Provider type they return.
   */
  public static Provider<AppointmentReminderWorker_AssistedFactory> create(
      AppointmentReminderWorker_Factory delegateFactory) {
    return InstanceFactory.create(new AppointmentReminderWorker_AssistedFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<AppointmentReminderWorker_AssistedFactory> createFactoryProvider(
      AppointmentReminderWorker_Factory delegateFactory) {
    return InstanceFactory.create(new AppointmentReminderWorker_AssistedFactory_Impl(delegateFactory));
  }
}
