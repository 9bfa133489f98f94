/*
 * Builds NotificationPreferencesStorage objects for dependency injection: create stores a Context
 * provider, and each get call resolves a Context and passes it through newInstance, so every call
 * yields a new storage object.
 */
package cl.quanolio.app.reminders;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NotificationPreferencesStorage_Factory implements Factory<NotificationPreferencesStorage> {
  private final Provider<Context> contextProvider;

  private NotificationPreferencesStorage_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationPreferencesStorage get() {
    // The Context comes from the provider at call time, not at construction.
    return newInstance(contextProvider.get());
  }

  public static NotificationPreferencesStorage_Factory create(Provider<Context> contextProvider) {
    return new NotificationPreferencesStorage_Factory(contextProvider);
  }

  /**
   * Static path that builds the storage from a Context the caller has already resolved.
   */
  public static NotificationPreferencesStorage newInstance(Context context) {
    return new NotificationPreferencesStorage(context);
  }
}
