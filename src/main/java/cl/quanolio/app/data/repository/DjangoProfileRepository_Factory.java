/*
 * Supplies DjangoProfileRepository to Dagger. It holds a GudiApi provider and a SecureTokenStorage
 * provider, and get reads both and passes them to newInstance in constructor order. Instances come
 * only through create, because the constructor is private.
 */
package cl.quanolio.app.data.repository;

import cl.quanolio.app.network.GudiApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DjangoProfileRepository_Factory implements Factory<DjangoProfileRepository> {
  private final Provider<GudiApi> apiProvider;

  private final Provider<SecureTokenStorage> secureTokenStorageProvider;

  private DjangoProfileRepository_Factory(Provider<GudiApi> apiProvider,
      Provider<SecureTokenStorage> secureTokenStorageProvider) {
    this.apiProvider = apiProvider;
    this.secureTokenStorageProvider = secureTokenStorageProvider;
  }

  @Override
  public DjangoProfileRepository get() {
    // Each call reads both providers and builds a fresh repository. Any sharing of the API client
    // or token storage comes from the providers, not from this factory.
    return newInstance(apiProvider.get(), secureTokenStorageProvider.get());
  }

  public static DjangoProfileRepository_Factory create(Provider<GudiApi> apiProvider,
      Provider<SecureTokenStorage> secureTokenStorageProvider) {
    return new DjangoProfileRepository_Factory(apiProvider, secureTokenStorageProvider);
  }

  /**
   * Builds the repository directly from ready dependencies, with no providers involved.
   */
  public static DjangoProfileRepository newInstance(GudiApi api,
      SecureTokenStorage secureTokenStorage) {
    return new DjangoProfileRepository(api, secureTokenStorage);
  }
}
