/*
 * Creates RegisterViewModel instances for Dagger from a SessionRepository provider and a GudiApi
 * provider. get asks each provider once, session repository first, and newInstance passes both
 * values to the constructor in that order.
 */
package cl.quanolio.app.auth;

import cl.quanolio.app.network.GudiApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RegisterViewModel_Factory implements Factory<RegisterViewModel> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<GudiApi> apiProvider;

  private RegisterViewModel_Factory(Provider<SessionRepository> sessionRepositoryProvider,
      Provider<GudiApi> apiProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.apiProvider = apiProvider;
  }

  /**
   * A new view model is built on every call; nothing is cached here.
   */
  @Override
  public RegisterViewModel get() {
    return newInstance(sessionRepositoryProvider.get(), apiProvider.get());
  }

  public static RegisterViewModel_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider, Provider<GudiApi> apiProvider) {
    return new RegisterViewModel_Factory(sessionRepositoryProvider, apiProvider);
  }

  /**
   * Usable without providers when both dependencies already exist.
   */
  public static RegisterViewModel newInstance(SessionRepository sessionRepository, GudiApi api) {
    return new RegisterViewModel(sessionRepository, api);
  }
}
