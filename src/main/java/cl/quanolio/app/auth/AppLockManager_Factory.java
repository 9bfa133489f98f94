/*
 * Builds AppLockManager instances for Dagger from four providers: a Context, a
 * BiometricAuthManager, a SessionRepository and a SecureTokenStorage. create wraps the providers,
 * and get pulls one value from each and passes them to newInstance. newInstance calls the
 * constructor directly, so the argument order there must match the AppLockManager constructor.
 */
package cl.quanolio.app.auth;

import android.content.Context;

import cl.quanolio.app.data.repository.SecureTokenStorage;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppLockManager_Factory implements Factory<AppLockManager> {
  private final Provider<Context> contextProvider;

  private final Provider<BiometricAuthManager> biometricAuthManagerProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<SecureTokenStorage> secureTokenStorageProvider;

  /**
   * Private, so instances come only from create; the providers are stored here and are not called
   * until get runs.
   */
  private AppLockManager_Factory(Provider<Context> contextProvider,
      Provider<BiometricAuthManager> biometricAuthManagerProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SecureTokenStorage> secureTokenStorageProvider) {
    this.contextProvider = contextProvider;
    this.biometricAuthManagerProvider = biometricAuthManagerProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.secureTokenStorageProvider = secureTokenStorageProvider;
  }

  /**
   * The providers are queried in constructor order on every call; whether the same objects come
   * back depends on each provider.
   */
  @Override
  public AppLockManager get() {
    return newInstance(contextProvider.get(), biometricAuthManagerProvider.get(), sessionRepositoryProvider.get(), secureTokenStorageProvider.get());
  }

  public static AppLockManager_Factory create(Provider<Context> contextProvider,
      Provider<BiometricAuthManager> biometricAuthManagerProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SecureTokenStorage> secureTokenStorageProvider) {
    return new AppLockManager_Factory(contextProvider, biometricAuthManagerProvider, sessionRepositoryProvider, secureTokenStorageProvider);
  }

  /**
   * Lets callers build an AppLockManager from values they already hold, without going through the
   * providers.
   */
  public static AppLockManager newInstance(Context context,
      BiometricAuthManager biometricAuthManager, SessionRepository sessionRepository,
      SecureTokenStorage secureTokenStorage) {
    return new AppLockManager(context, biometricAuthManager, sessionRepository, secureTokenStorage);
  }
}
