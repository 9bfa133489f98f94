/*
 * Creates MobileDiagnosticsReporter instances wired to a GudiApi. get resolves the API provider on
 * each call and hands the result to newInstance, which calls the constructor; create merely stores
 * the provider.
 */
package cl.quanolio.app.network;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MobileDiagnosticsReporter_Factory implements Factory<MobileDiagnosticsReporter> {
  private final Provider<GudiApi> apiProvider;

  private MobileDiagnosticsReporter_Factory(Provider<GudiApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public MobileDiagnosticsReporter get() {
    return newInstance(apiProvider.get());
  }

  public static MobileDiagnosticsReporter_Factory create(Provider<GudiApi> apiProvider) {
    return new MobileDiagnosticsReporter_Factory(apiProvider);
  }

  public static MobileDiagnosticsReporter newInstance(GudiApi api) {
    return new MobileDiagnosticsReporter(api);
  }
}
