/*
 * Builds VideoCallViewModel objects: create stores a GudiApi provider, and each get call resolves
 * an api and builds a new view model through newInstance.
 */
package cl.quanolio.app.videollamada;

import cl.quanolio.app.network.GudiApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class VideoCallViewModel_Factory implements Factory<VideoCallViewModel> {
  private final Provider<GudiApi> apiProvider;

  private VideoCallViewModel_Factory(Provider<GudiApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public VideoCallViewModel get() {
    // The api is fetched from the provider on every call.
    return newInstance(apiProvider.get());
  }

  public static VideoCallViewModel_Factory create(Provider<GudiApi> apiProvider) {
    return new VideoCallViewModel_Factory(apiProvider);
  }

  /**
   * Runs the constructor directly when the caller already holds a GudiApi.
   */
  public static VideoCallViewModel newInstance(GudiApi api) {
    return new VideoCallViewModel(api);
  }
}
