/*
 * Builds DeviceRegistrationRepository instances for Dagger's dependency graph. The factory holds
 * three providers and resolves each one again on every get call. It passes the results to
 * newInstance, which calls the constructor; create only wraps the providers and resolves nothing.
 */
package cl.quanolio.app.network;

import cl.quanolio.app.auth.SessionRepository;
import cl.quanolio.app.data.repository.SecureTokenStorage;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DeviceRegistrationRepository_Factory implements Factory<DeviceRegistrationRepository> {
  private final Provider<GudiApi> apiProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<SecureTokenStorage> secureTokenStorageProvider;

  private DeviceRegistrationRepository_Factory(Provider<GudiApi> apiProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SecureTokenStorage> secureTokenStorageProvider) {
    this.apiProvider = apiProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.secureTokenStorageProvider = secureTokenStorageProvider;
  }

  @Override
  public DeviceRegistrationRepository get() {
    // Providers are resolved in constructor-argument order. Whether each yields a shared or a
    // fresh object depends on how that provider was bound.
    return newInstance(apiProvider.get(), sessionRepositoryProvider.get(), secureTokenStorageProvider.get());
  }

  public static DeviceRegistrationRepository_Factory create(Provider<GudiApi> apiProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SecureTokenStorage> secureTokenStorageProvider) {
    return new DeviceRegistrationRepository_Factory(apiProvider, sessionRepositoryProvider, secureTokenStorageProvider);
  }

  /**
   * Static entry point that skips the providers, for callers that already hold all three
   * dependencies.
   */
  public static DeviceRegistrationRepository newInstance(GudiApi api,
      SessionRepository sessionRepository, SecureTokenStorage secureTokenStorage) {
    return new DeviceRegistrationRepository(api, sessionRepository, secureTokenStorage);
  }
}
