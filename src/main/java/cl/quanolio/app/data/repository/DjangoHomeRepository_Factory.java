/*
 * Supplies DjangoHomeRepository to Dagger by pairing a GudiApi provider with an AppDao provider.
 * The get method reads both and hands them to newInstance, API first and DAO second, which matches
 * the constructor's order.
 */
package cl.quanolio.app.data.repository;

import cl.quanolio.app.data.local.AppDao;
import cl.quanolio.app.network.GudiApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DjangoHomeRepository_Factory implements Factory<DjangoHomeRepository> {
  private final Provider<GudiApi> apiProvider;

  private final Provider<AppDao> appDaoProvider;

  private DjangoHomeRepository_Factory(Provider<GudiApi> apiProvider,
      Provider<AppDao> appDaoProvider) {
    this.apiProvider = apiProvider;
    this.appDaoProvider = appDaoProvider;
  }

  @Override
  public DjangoHomeRepository get() {
    // Both providers are read on each call, and newInstance always uses new, so every get returns
    // a distinct repository.
    return newInstance(apiProvider.get(), appDaoProvider.get());
  }

  public static DjangoHomeRepository_Factory create(Provider<GudiApi> apiProvider,
      Provider<AppDao> appDaoProvider) {
    return new DjangoHomeRepository_Factory(apiProvider, appDaoProvider);
  }

  public static DjangoHomeRepository newInstance(GudiApi api, AppDao appDao) {
    return new DjangoHomeRepository(api, appDao);
  }
}
