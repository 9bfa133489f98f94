/*
 * Supplies DjangoSpecialistsRepository to Dagger from a single GudiApi provider. The get method
 * reads it and forwards the result to newInstance, which calls the constructor.
 */
package cl.quanolio.app.data.repository;

import cl.quanolio.app.network.GudiApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DjangoSpecialistsRepository_Factory implements Factory<DjangoSpecialistsRepository> {
  private final Provider<GudiApi> apiProvider;

  private DjangoSpecialistsRepository_Factory(Provider<GudiApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public DjangoSpecialistsRepository get() {
    // The provider is consulted on every call, and each call yields a new repository object.
    return newInstance(apiProvider.get());
  }

  public static DjangoSpecialistsRepository_Factory create(Provider<GudiApi> apiProvider) {
    return new DjangoSpecialistsRepository_Factory(apiProvider);
  }

  public static DjangoSpecialistsRepository newInstance(GudiApi api) {
    return new DjangoSpecialistsRepository(api);
  }
}
