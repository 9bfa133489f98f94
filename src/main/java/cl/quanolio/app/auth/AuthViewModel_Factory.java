/*
 * Supplies AuthViewModel instances to Dagger from providers of a SessionRepository, an
 * IProfileRepository, a DeviceRegistrationRepository and a LocalSessionCleaner. The providers are
 * kept from create and are asked for values only inside get. newInstance then passes those four
 * values to the constructor in that fixed order.
 */
package cl.quanolio.app.auth;

import cl.quanolio.app.data.repository.IProfileRepository;
import cl.quanolio.app.network.DeviceRegistrationRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<IProfileRepository> profileRepositoryProvider;

  private final Provider<DeviceRegistrationRepository> deviceRegistrationRepositoryProvider;

  private final Provider<LocalSessionCleaner> localSessionCleanerProvider;

  /**
   * Storing providers rather than values delays building the dependencies until an AuthViewModel
   * is actually requested.
   */
  private AuthViewModel_Factory(Provider<SessionRepository> sessionRepositoryProvider,
      Provider<IProfileRepository> profileRepositoryProvider,
      Provider<DeviceRegistrationRepository> deviceRegistrationRepositoryProvider,
      Provider<LocalSessionCleaner> localSessionCleanerProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.deviceRegistrationRepositoryProvider = deviceRegistrationRepositoryProvider;
    this.localSessionCleanerProvider = localSessionCleanerProvider;
  }

  /**
   * Each call builds a new AuthViewModel. The four dependencies are fetched in parameter order, so
   * a provider that fails stops the call before the constructor runs.
   */
  @Override
  public AuthViewModel get() {
    return newInstance(sessionRepositoryProvider.get(), profileRepositoryProvider.get(), deviceRegistrationRepositoryProvider.get(), localSessionCleanerProvider.get());
  }

  public static AuthViewModel_Factory create(Provider<SessionRepository> sessionRepositoryProvider,
      Provider<IProfileRepository> profileRepositoryProvider,
      Provider<DeviceRegistrationRepository> deviceRegistrationRepositoryProvider,
      Provider<LocalSessionCleaner> localSessionCleanerProvider) {
    return new AuthViewModel_Factory(sessionRepositoryProvider, profileRepositoryProvider, deviceRegistrationRepositoryProvider, localSessionCleanerProvider);
  }

  /**
   * Static and free of providers, so other code can pass ready dependencies straight to the
   * constructor.
   */
  public static AuthViewModel newInstance(SessionRepository sessionRepository,
      IProfileRepository profileRepository,
      DeviceRegistrationRepository deviceRegistrationRepository,
      LocalSessionCleaner localSessionCleaner) {
    return new AuthViewModel(sessionRepository, profileRepository, deviceRegistrationRepository, localSessionCleaner);
  }
}
