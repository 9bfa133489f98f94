/*
 * Supplies the GudiApi by passing a Retrofit instance to NetworkModule's provideGudiApi. get
 * resolves the Retrofit provider per call. The static method then rejects a null result through
 * Preconditions.checkNotNullFromProvides, which throws rather than let a null enter the graph.
 */
package cl.quanolio.app.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideGudiApiFactory implements Factory<GudiApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideGudiApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public GudiApi get() {
    return provideGudiApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideGudiApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideGudiApiFactory(retrofitProvider);
  }

  public static GudiApi provideGudiApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideGudiApi(retrofit));
  }
}
