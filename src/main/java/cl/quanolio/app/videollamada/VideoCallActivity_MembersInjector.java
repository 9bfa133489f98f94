/*
 * Injects a GudiApi into a VideoCallActivity. injectMembers takes an api from the stored provider
 * and passes it to injectApi, which assigns it straight to the activity's api field.
 */
package cl.quanolio.app.videollamada;

import cl.quanolio.app.network.GudiApi;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class VideoCallActivity_MembersInjector implements MembersInjector<VideoCallActivity> {
  private final Provider<GudiApi> apiProvider;

  private VideoCallActivity_MembersInjector(Provider<GudiApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public void injectMembers(VideoCallActivity instance) {
    // The api is resolved on every injection, not once when the injector is created.
    injectApi(instance, apiProvider.get());
  }

  public static MembersInjector<VideoCallActivity> create(Provider<GudiApi> apiProvider) {
    return new VideoCallActivity_MembersInjector(apiProvider);
  }

  public static void injectApi(VideoCallActivity instance, GudiApi api) {
    // A direct field write, so api must be visible from this package.
    instance.api = api;
  }
}
