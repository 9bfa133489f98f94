/*
 * Keeps the app's login session in step with Supabase's auth REST endpoints over OkHttp, storing
 * tokens through SecureTokenStorage and publishing the current SessionState as a StateFlow.
 * Password, sign-up, Google, PKCE and refresh calls all go through authenticate, which posts via
 * execute, builds the user from the JSON reply, saves tokens and only then updates the state.
 * signInWithTokens instead checks a given access token with a GET. restore reads only local
 * storage. The state stays Loading until restore or an auth call writes it.
 */
package cl.quanolio.app.auth

import android.util.Base64
import android.util.Log
import cl.quanolio.app.BuildConfig
import cl.quanolio.app.data.repository.SecureTokenStorage
import java.io.IOException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * As a singleton, one HTTP client, one state flow and one refresh mutex are shared by every
 * caller.
 */
@Singleton
class SupabaseSessionRepository @Inject constructor(
    private val secureTokenStorage: SecureTokenStorage,
) : SessionRepository {
    /**
     * callTimeout caps the whole call at 30 seconds, even when the connect, read and write limits
     * would together allow more.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .callTimeout(30, TimeUnit.SECONDS)
        .build()
    private val mutableState = MutableStateFlow<SessionState>(SessionState.Loading)
    /**
     * Only refresh takes this lock, so concurrent refreshes run one after another, and each reads
     * the refresh token that the previous one left in storage.
     */
    private val refreshMutex = Mutex()

    override val state: StateFlow<SessionState> = mutableState.asStateFlow()

    /**
     * Makes no network call, so a stored access token is taken as valid even if it has expired;
     * displayName is always null here.
     */
    override suspend fun restore(): SessionState {
        val id = secureTokenStorage.getSessionUserId()
        val token = secureTokenStorage.getAccessToken()
        // Both the user id and the access token must be stored; a missing refresh token does not
        // prevent restoring.
        val restored = if (id != null && token != null) {
            SessionState.Authenticated(
                AuthenticatedUser(
                    id = id,
                    email = secureTokenStorage.getSessionEmail(),
                    displayName = null,
                ),
            )
        } else {
            SessionState.Anonymous
        }
        mutableState.value = restored
        return restored
    }

    /**
     * The email is trimmed but the password is sent exactly as given.
     */
    override suspend fun signIn(email: String, password: String): Result<AuthenticatedUser> = authenticate(
        path = "/auth/v1/token?grant_type=password",
        payload = JSONObject().put("email", email.trim()).put("password", password),
    )

    /**
     * The callback is URL-encoded so its own "?" and "=" stay inside the redirect_to value and do
     * not split the outer query string.
     */
    override suspend fun signUp(email: String, password: String): Result<AuthenticatedUser> = authenticate(
        path = "/auth/v1/signup?redirect_to=" + URLEncoder.encode(
            "https://auth.example/auth/callback?mobile=1",
            StandardCharsets.UTF_8.name(),
        ),
        payload = JSONObject().put("email", email.trim()).put("password", password),
    )

    override suspend fun signInWithGoogle(idToken: String): Result<AuthenticatedUser> = authenticate(
        path = "/auth/v1/token?grant_type=id_token",
        payload = JSONObject()
            .put("provider", "google")
            .put("id_token", idToken),
    )

    override suspend fun exchangePkceCode(code: String, verifier: String): Result<AuthenticatedUser> = authenticate(
        path = "/auth/v1/token?grant_type=pkce",
        payload = JSONObject()
            .put("auth_code", code)
            .put("code_verifier", verifier),
    )

    /**
     * Unlike authenticate, this checks the caller's token with a GET to the user endpoint and
     * saves it only after that succeeds, so a rejected token never reaches storage.
     */
    override suspend fun signInWithTokens(
        accessToken: String,
        refreshToken: String?,
    ): Result<AuthenticatedUser> = withContext(Dispatchers.IO) {
        runCatching {
            val baseUrl = BuildConfig.SUPABASE_URL.trimEnd('/')
            val publishableKey = BuildConfig.SUPABASE_PUBLISHABLE_KEY
            // require throws IllegalArgumentException, which runCatching turns into a failed
            // Result.
            require(baseUrl.isNotBlank() && publishableKey.isNotBlank()) {
                "Supabase no está configurado en esta compilación."
            }
            val request = Request.Builder()
                .url("$baseUrl/auth/v1/user")
                .header("apikey", publishableKey)
                .header("Authorization", "Bearer $accessToken")
                .get()
                .build()
            val user = client.newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()
                if (!response.isSuccessful) {
                    // When the body is not JSON, both lookups give null and the fixed fallback
                    // message is used.
                    val title = runCatching { JSONObject(body).optString("code").takeIf { it.isNotBlank() } }.getOrNull()
                    val detail = runCatching { JSONObject(body).optString("message").takeIf { it.isNotBlank() } }.getOrNull()
                    throw SupabaseAuthException(
                        status = response.code,
                        code = title,
                        safeMessage = detail ?: "No fue posible validar la sesión con Supabase.",
                    )
                }
                JSONObject(body)
            }
            // getString throws if "id" is missing, which fails the Result before anything is
            // saved.
            val id = user.getString("id")
            val email = user.optString("email").takeIf { it.isNotBlank() }
            val name = user.optJSONObject("user_metadata")
                ?.optString("full_name")
                ?.takeIf { it.isNotBlank() }
            val profile = AuthenticatedUser(id, email, name)
            secureTokenStorage.saveSession(accessToken, refreshToken, id, email)
            mutableState.value = SessionState.Authenticated(profile)
            profile
        }
    }

    override suspend fun refresh(): Result<AuthenticatedUser> = refreshMutex.withLock {
        val refreshToken = secureTokenStorage.getRefreshToken()
        // With no usable refresh token, the session is cleared at once, so the state becomes
        // Anonymous without any network call.
        if (refreshToken.isNullOrBlank()) {
            secureTokenStorage.clear()
            mutableState.value = SessionState.Anonymous
            return Result.failure(IllegalStateException("No existe una sesión renovable."))
        }
        // On success, authenticate has already stored the new tokens and set the state to
        // Authenticated.
        authenticate(
            path = "/auth/v1/token?grant_type=refresh_token",
            payload = JSONObject().put("refresh_token", refreshToken),
        ).onFailure { cause ->
            // Offline or timed out, the refresh token may still be valid: the session is kept.
            if (cause !is IOException) {
                // Any other failure, such as an HTTP error turned into SupabaseAuthException or a
                // reply with no user, ends the local session.
                secureTokenStorage.clear()
                mutableState.value = SessionState.Anonymous
            }
        }
    }

    override suspend fun signOut() {
        // Errors from the logout call are swallowed, so the local session is cleared even when
        // offline; a null payload is sent as an empty JSON body.
        runCatching { execute("/auth/v1/logout", payload = null, bearer = secureTokenStorage.getAccessToken()) }
        secureTokenStorage.clear()
        mutableState.value = SessionState.Anonymous
    }

    /**
     * Reads straight from storage with no expiry check; callers that need a fresh token call
     * refresh first.
     */
    override suspend fun accessToken(): String? = secureTokenStorage.getAccessToken()

    override suspend fun userId(): String? = secureTokenStorage.getSessionUserId()

    private suspend fun authenticate(path: String, payload: JSONObject): Result<AuthenticatedUser> = runCatching {
        val response = execute(path, payload)
        // A reply with no "user" object fails with this message rather than a JSON exception.
        val user = response.optJSONObject("user") ?: error("Supabase no devolvió una identidad.")
        val id = user.getString("id")
        val email = user.optString("email").takeIf { it.isNotBlank() }
        val name = user.optJSONObject("user_metadata")?.optString("full_name")?.takeIf { it.isNotBlank() }
        val authenticatedUser = AuthenticatedUser(id, email, name)
        val accessToken = response.optString("access_token")
        // A reply with a user but no access_token still returns success, but the state becomes
        // Anonymous and storage is left as it was.
        if (accessToken.isNotBlank()) {
            secureTokenStorage.saveSession(
                accessToken = accessToken,
                refreshToken = response.optString("refresh_token").takeIf { it.isNotBlank() },
                userId = id,
                email = email,
            )
            // Debug-only trace of the JWT header and claims (sin tokens, ni firma, ni email).
            if (BuildConfig.DEBUG) {
                val segments = accessToken.split(*charArrayOf())
                // Pads Base64url to a multiple of four: a segment of length 10 gets (4 - 2) % 4 =
                // 2 "=" added, and one of length 8 gets none.
                val header = segments.getOrNull(0)?.let { runCatching { JSONObject(String(Base64.decode(it + "=".repeat((4 - it.length % 4) % 4), Base64.URL_SAFE))) }.getOrNull() }
                val jwtPayload = segments.getOrNull(1)?.let { runCatching { JSONObject(String(Base64.decode(it + "=".repeat((4 - it.length % 4) % 4), Base64.URL_SAFE))) }.getOrNull() }
                val alg = header?.optString("").orEmpty()
                val sub = jwtPayload?.optString("").orEmpty()
                val aud = jwtPayload?.optString("").orEmpty()
                val emailVerified = jwtPayload?.optString("email_verified").orEmpty()
                // Counts the entries in app_metadata.providers, or 0 when either key is missing.
                val providers = jwtPayload?.optJSONObject("app_metadata")
                    ?.optJSONArray("providers")?.length() ?: 0
                Log.d(
                    "AppAuthTrace",
                    "supabase_session_saved provider=oauth alg=$alg$sub$aud " +
                        "email_verified=$emailVerified providers=$providers",
                )
            }
            // The state changes only after saveSession, so observers that see Authenticated can
            // already read the tokens.
            mutableState.value = SessionState.Authenticated(authenticatedUser)
        } else {
            mutableState.value = SessionState.Anonymous
        }
        authenticatedUser
    }

    /**
     * Every request is a POST run on the IO dispatcher; HTTP failures become SupabaseAuthException
     * and JSON parse errors are passed on to the caller.
     */
    private suspend fun execute(
        path: String,
        payload: JSONObject?,
        bearer: String? = null,
    ): JSONObject = withContext(Dispatchers.IO) {
        val baseUrl = BuildConfig.SUPABASE_URL.trimEnd('/')
        val publishableKey = BuildConfig.SUPABASE_PUBLISHABLE_KEY
        require(baseUrl.isNotBlank() && publishableKey.isNotBlank()) {
            "Supabase no está configurado en esta compilación."
        }
        val builder = Request.Builder()
            .url(baseUrl + path)
            .header("apikey", publishableKey)
            .header("Content-Type", "application/json")
        // Only signOut passes a bearer; sign-in calls are authorised by the apikey header alone.
        bearer?.let { builder.header("Authorization", "Bearer $it") }
        val body = payload?.toString().orEmpty().toRequestBody("application/json".toMediaType())
        client.newCall(builder.method("POST", body).build()).execute().use { response ->
            val text = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                // Only an extracted message or a fixed fallback reaches the
                // error type, never the raw response body.
                val safeStatement = runCatching {
                    val statement = JSONObject(text)
                    statement.optString("error_description")
                        .ifBlank { statement.optString("msg") }
                        .ifBlank { statement.optString("message") }
                }.getOrDefault("")
                // `code` es el identificador de error de Supabase.
                val authCode = runCatching {
                    JSONObject(text).optString("code").takeIf { it.isNotBlank() }
                }.getOrNull()
                throw SupabaseAuthException(
                    status = response.code,
                    code = authCode,
                    safeMessage = safeStatement.ifBlank { "No fue posible completar la sesión." },
                )
            }
            // A blank success body becomes an empty object, so a logout reply with no content
            // parses cleanly, while authenticate would then fail for lack of a user.
            if (text.isBlank()) JSONObject() else JSONObject(text)
        }
    }
}
