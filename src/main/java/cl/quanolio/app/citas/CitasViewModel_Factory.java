/*
 * Dagger factory for CitasViewModel that takes providers for the GudiApi client and the
 * appointment reminder scheduler. create stores both providers, and get resolves them and passes
 * the instances to newInstance, which calls the view model constructor.
 */
package cl.quanolio.app.citas;

import cl.quanolio.app.network.GudiApi;
import cl.quanolio.app.reminders.AppointmentReminderScheduler;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CitasViewModel_Factory implements Factory<CitasViewModel> {
  private final Provider<GudiApi> apiProvider;

  private final Provider<AppointmentReminderScheduler> reminderSchedulerProvider;

  private CitasViewModel_Factory(Provider<GudiApi> apiProvider,
      Provider<AppointmentReminderScheduler> reminderSchedulerProvider) {
    this.apiProvider = apiProvider;
    this.reminderSchedulerProvider = reminderSchedulerProvider;
  }

  @Override
  public CitasViewModel get() {
    // Both providers are asked on each call, so every get returns a new view model.
    return newInstance(apiProvider.get(), reminderSchedulerProvider.get());
  }

  public static CitasViewModel_Factory create(Provider<GudiApi> apiProvider,
      Provider<AppointmentReminderScheduler> reminderSchedulerProvider) {
    return new CitasViewModel_Factory(apiProvider, reminderSchedulerProvider);
  }

  public static CitasViewModel newInstance(GudiApi api,
      AppointmentReminderScheduler reminderScheduler) {
    return new CitasViewModel(api, reminderScheduler);
  }
}
