/*
 * Creates ReleaseUpdateChecker instances around a GudiApi. get resolves the provider each time and
 * passes the API to newInstance, which calls the constructor; create only stores the provider
 * without resolving it.
 */
package cl.quanolio.app.network;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ReleaseUpdateChecker_Factory implements Factory<ReleaseUpdateChecker> {
  private final Provider<GudiApi> gudiApiProvider;

  private ReleaseUpdateChecker_Factory(Provider<GudiApi> gudiApiProvider) {
    this.gudiApiProvider = gudiApiProvider;
  }

  @Override
  public ReleaseUpdateChecker get() {
    return newInstance(gudiApiProvider.get());
  }

  public static ReleaseUpdateChecker_Factory create(Provider<GudiApi> gudiApiProvider) {
    return new ReleaseUpdateChecker_Factory(gudiApiProvider);
  }

  public static ReleaseUpdateChecker newInstance(GudiApi gudiApi) {
    return new ReleaseUpdateChecker(gudiApi);
  }
}
