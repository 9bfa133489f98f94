/*
 * Produces LocalSessionCleaner objects for Dagger from a GudiDatabase provider and a
 * SecureTokenStorage provider. get fetches one value from each, database first, and passes them to
 * newInstance, which calls the two-argument constructor.
 */
package cl.quanolio.app.auth;

import cl.quanolio.app.data.local.GudiDatabase;
import cl.quanolio.app.data.repository.SecureTokenStorage;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LocalSessionCleaner_Factory implements Factory<LocalSessionCleaner> {
  private final Provider<GudiDatabase> databaseProvider;

  private final Provider<SecureTokenStorage> tokenStorageProvider;

  private LocalSessionCleaner_Factory(Provider<GudiDatabase> databaseProvider,
      Provider<SecureTokenStorage> tokenStorageProvider) {
    this.databaseProvider = databaseProvider;
    this.tokenStorageProvider = tokenStorageProvider;
  }

  /**
   * Nothing is fetched before this call, so the database is not requested until a cleaner is
   * needed.
   */
  @Override
  public LocalSessionCleaner get() {
    return newInstance(databaseProvider.get(), tokenStorageProvider.get());
  }

  public static LocalSessionCleaner_Factory create(Provider<GudiDatabase> databaseProvider,
      Provider<SecureTokenStorage> tokenStorageProvider) {
    return new LocalSessionCleaner_Factory(databaseProvider, tokenStorageProvider);
  }

  /**
   * Bypasses the providers when both values are already at hand.
   */
  public static LocalSessionCleaner newInstance(GudiDatabase database,
      SecureTokenStorage tokenStorage) {
    return new LocalSessionCleaner(database, tokenStorage);
  }
}
