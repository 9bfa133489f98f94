/*
 * Builds ProfileViewModel instances from five providers: profile repository, session repository,
 * device registration repository, local session cleaner and GudiApi. The get method resolves all
 * five in turn and passes them to newInstance, which calls the view model's constructor. The
 * constructor, create and newInstance all take these dependencies in the same order.
 */
package cl.quanolio.app.profile.ui;

import cl.quanolio.app.auth.LocalSessionCleaner;
import cl.quanolio.app.auth.SessionRepository;
import cl.quanolio.app.data.repository.IProfileRepository;
import cl.quanolio.app.network.DeviceRegistrationRepository;
import cl.quanolio.app.network.GudiApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  /**
   * Each of these five fields holds a provider rather than a value, so dependencies stay
   * unresolved until get is called.
   */
  private final Provider<IProfileRepository> repositoryProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<DeviceRegistrationRepository> deviceRegistrationRepositoryProvider;

  private final Provider<LocalSessionCleaner> localSessionCleanerProvider;

  private final Provider<GudiApi> gudiApiProvider;

  private ProfileViewModel_Factory(Provider<IProfileRepository> repositoryProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<DeviceRegistrationRepository> deviceRegistrationRepositoryProvider,
      Provider<LocalSessionCleaner> localSessionCleanerProvider,
      Provider<GudiApi> gudiApiProvider) {
    this.repositoryProvider = repositoryProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.deviceRegistrationRepositoryProvider = deviceRegistrationRepositoryProvider;
    this.localSessionCleanerProvider = localSessionCleanerProvider;
    this.gudiApiProvider = gudiApiProvider;
  }

  @Override
  public ProfileViewModel get() {
    // The five providers are read left to right in constructor order. Every call resolves them
    // again, so a new view model is built each time, while provider scoping decides whether its
    // dependencies are shared.
    return newInstance(repositoryProvider.get(), sessionRepositoryProvider.get(), deviceRegistrationRepositoryProvider.get(), localSessionCleanerProvider.get(), gudiApiProvider.get());
  }

  public static ProfileViewModel_Factory create(Provider<IProfileRepository> repositoryProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<DeviceRegistrationRepository> deviceRegistrationRepositoryProvider,
      Provider<LocalSessionCleaner> localSessionCleanerProvider,
      Provider<GudiApi> gudiApiProvider) {
    // The argument order here must follow the private constructor exactly. All five are Provider
    // types, so types alone could not catch two arguments that were swapped.
    return new ProfileViewModel_Factory(repositoryProvider, sessionRepositoryProvider, deviceRegistrationRepositoryProvider, localSessionCleanerProvider, gudiApiProvider);
  }

  public static ProfileViewModel newInstance(IProfileRepository repository,
      SessionRepository sessionRepository,
      DeviceRegistrationRepository deviceRegistrationRepository,
      LocalSessionCleaner localSessionCleaner, GudiApi gudiApi) {
    // Callers that already hold all five dependencies can use this directly, and must pass them in
    // the order shown.
    return new ProfileViewModel(repository, sessionRepository, deviceRegistrationRepository, localSessionCleaner, gudiApi);
  }
}
