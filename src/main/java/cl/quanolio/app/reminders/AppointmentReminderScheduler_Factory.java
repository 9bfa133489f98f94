/*
 * Builds AppointmentReminderScheduler objects for dependency injection: create stores a Context
 * provider, and each get call asks that provider for a Context and passes it to newInstance, so
 * every call yields a new scheduler.
 */
package cl.quanolio.app.reminders;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppointmentReminderScheduler_Factory implements Factory<AppointmentReminderScheduler> {
  private final Provider<Context> contextProvider;

  private AppointmentReminderScheduler_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppointmentReminderScheduler get() {
    // The Context is looked up on each call rather than once in the constructor, so the provider
    // decides which Context every new scheduler receives.
    return newInstance(contextProvider.get());
  }

  public static AppointmentReminderScheduler_Factory create(Provider<Context> contextProvider) {
    return new AppointmentReminderScheduler_Factory(contextProvider);
  }

  /**
   * Static entry point that builds a scheduler from an already-resolved Context without going
   * through a provider.
   */
  public static AppointmentReminderScheduler newInstance(Context context) {
    return new AppointmentReminderScheduler(context);
  }
}
