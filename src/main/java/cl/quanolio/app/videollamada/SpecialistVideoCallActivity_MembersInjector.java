/*
 * Injects a GudiApi into a SpecialistVideoCallActivity. injectMembers takes an api from the stored
 * provider and hands it to injectApi, which writes it straight into the activity's api field.
 */
package cl.quanolio.app.videollamada;

import cl.quanolio.app.network.GudiApi;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class SpecialistVideoCallActivity_MembersInjector implements MembersInjector<SpecialistVideoCallActivity> {
  private final Provider<GudiApi> apiProvider;

  private SpecialistVideoCallActivity_MembersInjector(Provider<GudiApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public void injectMembers(SpecialistVideoCallActivity instance) {
    // The provider is asked again on each injection, so each activity instance gets whatever the
    // provider returns at that time.
    injectApi(instance, apiProvider.get());
  }

  public static MembersInjector<SpecialistVideoCallActivity> create(
      Provider<GudiApi> apiProvider) {
    return new SpecialistVideoCallActivity_MembersInjector(apiProvider);
  }

  public static void injectApi(SpecialistVideoCallActivity instance, GudiApi api) {
    // Writes the field directly, so api must be accessible from this package and must not be
    // private.
    instance.api = api;
  }
}
