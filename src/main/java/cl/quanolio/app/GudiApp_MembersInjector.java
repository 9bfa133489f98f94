/*
 * Sets the two injected fields of a GudiApp, a HiltWorkerFactory and a LocalSessionCleaner, from
 * Dagger providers that are kept from create. injectMembers asks each provider for one value per
 * call, worker factory first, and passes each value to a static setter that writes the field
 * directly, so both fields must be visible within this package.
 */
package cl.quanolio.app;

import androidx.hilt.work.HiltWorkerFactory;

import cl.quanolio.app.auth.LocalSessionCleaner;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class GudiApp_MembersInjector implements MembersInjector<GudiApp> {
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  private final Provider<LocalSessionCleaner> localSessionCleanerProvider;

  private GudiApp_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<LocalSessionCleaner> localSessionCleanerProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
    this.localSessionCleanerProvider = localSessionCleanerProvider;
  }

  /**
   * Each call takes new values from the providers, so calling it again on the same GudiApp
   * overwrites both fields.
   */
  @Override
  public void injectMembers(GudiApp instance) {
    injectWorkerFactory(instance, workerFactoryProvider.get());
    injectLocalSessionCleaner(instance, localSessionCleanerProvider.get());
  }

  public static MembersInjector<GudiApp> create(
      Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<LocalSessionCleaner> localSessionCleanerProvider) {
    return new GudiApp_MembersInjector(workerFactoryProvider, localSessionCleanerProvider);
  }

  public static void injectWorkerFactory(GudiApp instance, HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }

  public static void injectLocalSessionCleaner(GudiApp instance,
      LocalSessionCleaner localSessionCleaner) {
    instance.localSessionCleaner = localSessionCleaner;
  }
}
