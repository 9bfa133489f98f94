/*
 * Creates SupabaseRefreshAuthenticator instances, which the OkHttp client factory in this package
 * takes as an input. Each get resolves the SessionRepository and LocalSessionCleaner providers in
 * that order and passes both to newInstance, which calls the constructor. create stores both
 * providers without resolving them, so neither dependency is built until get runs.
 */
package cl.quanolio.app.network;

import cl.quanolio.app.auth.LocalSessionCleaner;
import cl.quanolio.app.auth.SessionRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SupabaseRefreshAuthenticator_Factory implements Factory<SupabaseRefreshAuthenticator> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<LocalSessionCleaner> localSessionCleanerProvider;

  private SupabaseRefreshAuthenticator_Factory(
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<LocalSessionCleaner> localSessionCleanerProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.localSessionCleanerProvider = localSessionCleanerProvider;
  }

  @Override
  public SupabaseRefreshAuthenticator get() {
    return newInstance(sessionRepositoryProvider.get(), localSessionCleanerProvider.get());
  }

  public static SupabaseRefreshAuthenticator_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<LocalSessionCleaner> localSessionCleanerProvider) {
    return new SupabaseRefreshAuthenticator_Factory(sessionRepositoryProvider, localSessionCleanerProvider);
  }

  /**
   * Callers that already hold both dependencies can build the authenticator directly, bypassing
   * the providers.
   */
  public static SupabaseRefreshAuthenticator newInstance(SessionRepository sessionRepository,
      LocalSessionCleaner localSessionCleaner) {
    return new SupabaseRefreshAuthenticator(sessionRepository, localSessionCleaner);
  }
}
