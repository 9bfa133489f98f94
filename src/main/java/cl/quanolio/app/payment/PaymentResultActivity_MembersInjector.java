/*
 * Fills the api field of a PaymentResultActivity from a GudiApi provider. The provider is read on
 * every injectMembers call, and the static injectApi does the actual field write.
 */
package cl.quanolio.app.payment;

import cl.quanolio.app.network.GudiApi;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class PaymentResultActivity_MembersInjector implements MembersInjector<PaymentResultActivity> {
  private final Provider<GudiApi> apiProvider;

  private PaymentResultActivity_MembersInjector(Provider<GudiApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public void injectMembers(PaymentResultActivity instance) {
    // The provider is asked at injection time, not at construction, so its scoping decides whether
    // instances share one GudiApi.
    injectApi(instance, apiProvider.get());
  }

  public static MembersInjector<PaymentResultActivity> create(Provider<GudiApi> apiProvider) {
    return new PaymentResultActivity_MembersInjector(apiProvider);
  }

  public static void injectApi(PaymentResultActivity instance, GudiApi api) {
    // This is a direct field write, so api has to stay visible to this package.
    instance.api = api;
  }
}
