/*
 * Supplies the OkHttpClient by handing four collaborators to NetworkModule's provideOkHttpClient:
 * a logging interceptor, a session token provider, a refresh authenticator and a certificate
 * pinner. get resolves all four providers in that order and forwards them. How they are installed
 * on the client is decided inside the module method, not here. The static provideOkHttpClient
 * checks the result for null before returning it.
 */
package cl.quanolio.app.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<SessionTokenProvider> sessionTokenProvider;

  private final Provider<SupabaseRefreshAuthenticator> supabaseRefreshAuthenticatorProvider;

  private final Provider<CertificatePinner> certificatePinnerProvider;

  private NetworkModule_ProvideOkHttpClientFactory(
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<SessionTokenProvider> sessionTokenProvider,
      Provider<SupabaseRefreshAuthenticator> supabaseRefreshAuthenticatorProvider,
      Provider<CertificatePinner> certificatePinnerProvider) {
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.sessionTokenProvider = sessionTokenProvider;
    this.supabaseRefreshAuthenticatorProvider = supabaseRefreshAuthenticatorProvider;
    this.certificatePinnerProvider = certificatePinnerProvider;
  }

  @Override
  public OkHttpClient get() {
    // Every get call resolves all four providers again and builds a new client through the module
    // method, unless the binding that holds this factory is scoped.
    return provideOkHttpClient(loggingInterceptorProvider.get(), sessionTokenProvider.get(), supabaseRefreshAuthenticatorProvider.get(), certificatePinnerProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<SessionTokenProvider> sessionTokenProvider,
      Provider<SupabaseRefreshAuthenticator> supabaseRefreshAuthenticatorProvider,
      Provider<CertificatePinner> certificatePinnerProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(loggingInterceptorProvider, sessionTokenProvider, supabaseRefreshAuthenticatorProvider, certificatePinnerProvider);
  }

  /**
   * Argument order must match the module method's parameter order, since all four are passed
   * positionally.
   */
  public static OkHttpClient provideOkHttpClient(HttpLoggingInterceptor loggingInterceptor,
      SessionTokenProvider sessionTokenProvider,
      SupabaseRefreshAuthenticator supabaseRefreshAuthenticator,
      CertificatePinner certificatePinner) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttpClient(loggingInterceptor, sessionTokenProvider, supabaseRefreshAuthenticator, certificatePinner));
  }
}
