/*
 * Builds DjangoChatRepository objects for Dagger from three providers: two API clients and the
 * session store. The get method pulls one value from each provider and passes them to newInstance
 * in the order Nemotron API, Gudi API, session repository. That order must match the constructor.
 * The constructor is private, so create is the only way to get a factory.
 */
package cl.quanolio.app.data.repository;

import cl.quanolio.app.auth.SessionRepository;
import cl.quanolio.app.network.GudiApi;
import cl.quanolio.app.network.NemotronApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DjangoChatRepository_Factory implements Factory<DjangoChatRepository> {
  private final Provider<NemotronApi> nemotronApiProvider;

  private final Provider<GudiApi> gudiApiProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private DjangoChatRepository_Factory(Provider<NemotronApi> nemotronApiProvider,
      Provider<GudiApi> gudiApiProvider, Provider<SessionRepository> sessionRepositoryProvider) {
    this.nemotronApiProvider = nemotronApiProvider;
    this.gudiApiProvider = gudiApiProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public DjangoChatRepository get() {
    // Every call asks all three providers again and then constructs a new repository. Whether
    // repositories share their dependencies depends on how those providers scope them.
    return newInstance(nemotronApiProvider.get(), gudiApiProvider.get(), sessionRepositoryProvider.get());
  }

  public static DjangoChatRepository_Factory create(
      Provider<NemotronApi> nemotronApiProvider, Provider<GudiApi> gudiApiProvider,
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new DjangoChatRepository_Factory(nemotronApiProvider, gudiApiProvider, sessionRepositoryProvider);
  }

  /**
   * Bypasses the providers, for callers that already hold the three dependencies.
   */
  public static DjangoChatRepository newInstance(NemotronApi nemotronApi, GudiApi gudiApi,
      SessionRepository sessionRepository) {
    return new DjangoChatRepository(nemotronApi, gudiApi, sessionRepository);
  }
}
