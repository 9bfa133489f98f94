/*
 * Dagger factory that builds the session repository from a SecureTokenStorage provider. create
 * wraps the provider, and each get call resolves a storage instance and passes it to newInstance,
 * which calls the constructor.
 */
package cl.quanolio.app.auth;

import cl.quanolio.app.data.repository.SecureTokenStorage;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SupabaseSessionRepository_Factory implements Factory<SupabaseSessionRepository> {
  private final Provider<SecureTokenStorage> secureTokenStorageProvider;

  private SupabaseSessionRepository_Factory(
      Provider<SecureTokenStorage> secureTokenStorageProvider) {
    this.secureTokenStorageProvider = secureTokenStorageProvider;
  }

  @Override
  public SupabaseSessionRepository get() {
    // Nothing is cached here, so every call asks the provider again and returns a new repository.
    return newInstance(secureTokenStorageProvider.get());
  }

  public static SupabaseSessionRepository_Factory create(
      Provider<SecureTokenStorage> secureTokenStorageProvider) {
    return new SupabaseSessionRepository_Factory(secureTokenStorageProvider);
  }

  public static SupabaseSessionRepository newInstance(SecureTokenStorage secureTokenStorage) {
    return new SupabaseSessionRepository(secureTokenStorage);
  }
}
