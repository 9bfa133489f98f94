/*
 * Supplies the NemotronApi by passing a Retrofit instance, resolved on each get call, to
 * NetworkModule's provideNemotronApi.
 */
package cl.quanolio.app.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideNemotronApiFactory implements Factory<NemotronApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideNemotronApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NemotronApi get() {
    return provideNemotronApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideNemotronApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideNemotronApiFactory(retrofitProvider);
  }

  /**
   * A null return from the module method throws here instead of reaching callers. The module is
   * reached through its static INSTANCE field, so no module object is passed in.
   */
  public static NemotronApi provideNemotronApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideNemotronApi(retrofit));
  }
}
