/*
 * Creates AppointmentReminderWorker objects from three inputs: the app Context and
 * WorkerParameters passed in on each call, and a NotificationPreferencesStorage taken from the
 * injected provider. It does not implement Factory because its get method needs those two runtime
 * arguments, which a no-argument get cannot receive.
 */
package cl.quanolio.app.reminders;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.Provider;

public final class AppointmentReminderWorker_Factory {
  private final Provider<NotificationPreferencesStorage> preferencesStorageProvider;

  private AppointmentReminderWorker_Factory(
      Provider<NotificationPreferencesStorage> preferencesStorageProvider) {
    this.preferencesStorageProvider = preferencesStorageProvider;
  }

  public AppointmentReminderWorker get(Context appContext, WorkerParameters params) {
    // The storage is requested from the provider on every worker creation, so each worker gets
    // whatever instance the provider hands out at that moment.
    return newInstance(appContext, params, preferencesStorageProvider.get());
  }

  public static AppointmentReminderWorker_Factory create(
      Provider<NotificationPreferencesStorage> preferencesStorageProvider) {
    return new AppointmentReminderWorker_Factory(preferencesStorageProvider);
  }

  /**
   * Runs the worker's constructor directly with all three dependencies already resolved.
   */
  public static AppointmentReminderWorker newInstance(Context appContext, WorkerParameters params,
      NotificationPreferencesStorage preferencesStorage) {
    return new AppointmentReminderWorker(appContext, params, preferencesStorage);
  }
}
