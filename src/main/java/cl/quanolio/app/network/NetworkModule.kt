/*
 * Builds one shared HTTP stack for Dagger: the logging interceptor and optional certificate pinner
 * go into a single OkHttpClient, which backs one Retrofit instance that creates both API
 * interfaces. Each request passes the token interceptor first and the logging interceptor second,
 * and OkHttp hands 401 responses to the refresh authenticator.
 */
package cl.quanolio.app.network

import android.util.Log
import cl.quanolio.app.BuildConfig
import dagger.Module
import dagger.Provides
import java.net.URL
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
object NetworkModule {

    @Provides
    @Singleton
    fun provideHttpLoggingInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor().apply {
            // BASIC logs only the request and response lines, never headers, so the bearer token
            // stays out of debug logs; release builds log nothing.
            level = if (BuildConfig.DEBUG) {
                HttpLoggingInterceptor.Level.BASIC
            } else {
                HttpLoggingInterceptor.Level.NONE
            }
        }

    internal fun buildCertificatePinner(
        baseUrl: String,
        rawPin1: String,
        rawPin2: String,
        isDebug: Boolean
    ): CertificatePinner? {
        // Null means pinning is off, and the client is then built without a pinner; debug builds
        // are never pinned.
        if (isDebug) return null

        val pin1 = rawPin1.trim().ifEmpty { null }
        val pin2 = rawPin2.trim().ifEmpty { null }
        // Pinning needs two distinct non-blank pins, so a backup pin exists beside the primary; a
        // blank or duplicated pin turns pinning off instead of failing.
        if (pin1 == null || pin2 == null || pin1 == pin2) return null
        if (!pin1.startsWith("sha256/") || !pin2.startsWith("sha256/")) return null

        val host = baseUrl.trim().ifEmpty { null }
            ?.let { url -> runCatching { URL(url).host }.getOrNull() }
            ?.takeIf { it.isNotEmpty() }
            ?: "api.service.example"
        return CertificatePinner.Builder()
            .add(host, pin1)
            .add(host, pin2)
            .build()
    }

    @Provides
    @Singleton
    fun provideCertificatePinner(): CertificatePinner? =
        buildCertificatePinner(
            baseUrl = "https://service.example/",
            rawPin1 = "",
            rawPin2 = "",
            isDebug = BuildConfig.DEBUG
        )

    @Provides
    @Singleton
    fun provideOkHttpClient(
        loggingInterceptor: HttpLoggingInterceptor,
        sessionTokenProvider: SessionTokenProvider,
        supabaseRefreshAuthenticator: SupabaseRefreshAuthenticator,
        certificatePinner: CertificatePinner?
    ): OkHttpClient {
        // Adds the current token to each outgoing request; with no token the request goes out
        // unchanged, and a 401 answer is passed to the authenticator.
        val authInterceptor = Interceptor { chain ->
            val originalRequest = chain.request()
            val requestBuilder = originalRequest.newBuilder()

            val token = sessionTokenProvider.currentAccessToken()
            if (token != null) {
                requestBuilder.header("Authorization", "Bearer $token")
            }

            if (BuildConfig.DEBUG) {
                val authTraceRequest = originalRequest.url.encodedPath
                Log.d(
                    "GudiAuthTrace",
                    "request=$authTraceRequest bearer_attached=${!token.isNullOrBlank()}"
                )
            }

            chain.proceed(requestBuilder.build())
        }

        return OkHttpClient.Builder()
            .addInterceptor(authInterceptor)
            .authenticator(supabaseRefreshAuthenticator)
            .addInterceptor(loggingInterceptor)
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .also { builder ->
                certificatePinner?.let(builder::certificatePinner)
            }
            .build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl(BuildConfig.API_BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    @Provides
    @Singleton
    fun provideGudiApi(retrofit: Retrofit): GudiApi =
        retrofit.create(GudiApi::class.java)

    @Provides
    @Singleton
    fun provideNemotronApi(retrofit: Retrofit): NemotronApi =
        retrofit.create(NemotronApi::class.java)
}
