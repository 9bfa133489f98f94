/*
 * Creates SessionTokenProvider instances from a SessionRepository; the OkHttp client factory in
 * this package takes one of these as an input. get resolves the repository provider on each call
 * and passes it to newInstance. create stores the provider unresolved.
 */
package cl.quanolio.app.network;

import cl.quanolio.app.auth.SessionRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SessionTokenProvider_Factory implements Factory<SessionTokenProvider> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private SessionTokenProvider_Factory(Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public SessionTokenProvider get() {
    return newInstance(sessionRepositoryProvider.get());
  }

  public static SessionTokenProvider_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new SessionTokenProvider_Factory(sessionRepositoryProvider);
  }

  public static SessionTokenProvider newInstance(SessionRepository sessionRepository) {
    return new SessionTokenProvider(sessionRepository);
  }
}
