/*
 * stubs/: the auth server's endpoints that SupabaseSessionRepository and LoginActivity call, with
 * its error bodies (code / error_description / msg). The Google account chooser and the web page
 * that returns to the app are sign-in services: /auth/v1/authorize is their plain stand-in, signing
 * in the seed's Google account and redirecting to the app link with a code and the state it got.
 */
package stubs.backend

import cl.quanolio.app.BuildConfig
import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64

object AuthRoutes {
    private const val ACCESS_TTL_MS = 60 * 60 * 1000L
    private const val MAX_FAILED_LOGINS = 5
    private const val FAILED_LOGIN_WINDOW_MS = 10 * 60 * 1000L

    private fun error(status: Int, code: String, message: String): Nothing =
        throw HttpError(status, mapOf("code" to code, "error_description" to message, "msg" to message))

    private fun checkApiKey(request: Request) {
        if (request.headers["apikey"] != BuildConfig.SUPABASE_PUBLISHABLE_KEY) {
            throw HttpError(401, mapOf("message" to "No API key found in request"))
        }
    }

    private fun userJson(account: Account) = mapOf(
        "id" to account.id,
        "email" to account.email,
        "user_metadata" to mapOf("full_name" to account.fullName),
        "app_metadata" to mapOf("provider" to account.provider, "providers" to listOf(account.provider)),
    )

    fun sessionJson(state: StubState, account: Account): Map<String, Any?> {
        val session = Session(account.id, state.newToken("at"), state.newToken("rt"), StubBackend.clock() + ACCESS_TTL_MS)
        state.sessions[session.accessToken] = session
        return mapOf(
            "access_token" to session.accessToken,
            "token_type" to "bearer",
            "expires_in" to ACCESS_TTL_MS / 1000,
            "refresh_token" to session.refreshToken,
            "user" to userJson(account),
        )
    }

    private fun googleAccount(state: StubState, email: String, fullName: String?): Account =
        state.accounts[email] ?: Account(state.newToken("uid"), email, null, true, "google", fullName).also {
            state.accounts[email] = it
        }

    fun s256(verifier: String): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))

    fun register(backend: StubBackend) {
        backend.route("POST", "/auth/v1/signup") { request, _ ->
            checkApiKey(request)
            val state = backend.state
            val email = request.string("email")?.trim()?.lowercase().orEmpty()
            val password = request.string("password").orEmpty()
            if (!email.contains("@")) error(400, "validation_failed", "Unable to validate email address: invalid format")
            if (password.length < 6) error(422, "weak_password", "Password should be at least 6 characters.")
            if (state.accounts.containsKey(email)) error(422, "user_already_exists", "User already registered")
            val account = Account(state.newToken("uid"), email, password, state.autoconfirmEmail, "email")
            state.accounts[email] = account
            // Like the real service: without e-mail confirmation there is no session yet.
            Reply(200, if (account.confirmed) sessionJson(state, account) else mapOf("user" to userJson(account)))
        }

        backend.route("POST", "/auth/v1/token") { request, _ ->
            checkApiKey(request)
            val state = backend.state
            when (request.query["grant_type"]) {
                "password" -> {
                    val email = request.string("email")?.trim()?.lowercase().orEmpty()
                    val account = state.accounts[email]
                    val now = StubBackend.clock()
                    account?.failedLogins?.removeIf { it < now - FAILED_LOGIN_WINDOW_MS }
                    if (account != null && account.failedLogins.size >= MAX_FAILED_LOGINS) {
                        error(429, "over_request_rate_limit", "Request rate limit reached")
                    }
                    if (account == null || account.password == null || account.password != request.string("password")) {
                        account?.failedLogins?.add(now)
                        error(400, "invalid_credentials", "Invalid login credentials")
                    }
                    if (!account.confirmed) error(400, "email_not_confirmed", "Email not confirmed")
                    account.failedLogins.clear()
                    Reply(200, sessionJson(state, account))
                }
                "refresh_token" -> {
                    // Dropping the old session here also makes its access token fail at
                    // /auth/v1/user at once, and a used refresh token is refused right away. In
                    // Supabase Auth, a refreshed session lives on and an issued access token stays
                    // valid until it expires, and a revoked refresh token is still accepted within
                    // a short reuse interval.
                    val old = state.sessions.values.firstOrNull { it.refreshToken == request.string("refresh_token") }
                        ?: error(400, "refresh_token_not_found", "Invalid Refresh Token: Refresh Token Not Found")
                    // The refresh token rotates: the old pair stops working.
                    state.sessions.remove(old.accessToken)
                    val account = state.accounts.values.first { it.id == old.userId }
                    Reply(200, sessionJson(state, account))
                }
                "id_token" -> {
                    // Stand-in for Google's ID token check: the token's payload carries the e-mail.
                    val payload = request.string("id_token")?.split(".")?.getOrNull(1)
                        ?.let { runCatching { String(Base64.getUrlDecoder().decode(it)) }.getOrNull() }
                    // Supabase Auth verifies a Google ID token's signature and audience. Here, any
                    // string whose second dot-separated segment decodes to text with an "email"
                    // field signs in, and an unknown address gets a new Google account.
                    val email = payload?.let { Regex("\"email\"\\s*:\\s*\"([^\"]+)\"").find(it)?.groupValues?.get(1) }
                        ?: error(400, "bad_id_token", "Invalid ID token")
                    Reply(200, sessionJson(state, googleAccount(state, email.lowercase(), null)))
                }
                "pkce" -> {
                    val (email, challenge) = state.authCodes.remove(request.string("auth_code"))
                        ?: error(404, "flow_state_not_found", "invalid flow state, no valid flow state found")
                    if (s256(request.string("code_verifier").orEmpty()) != challenge) {
                        error(400, "bad_code_verifier", "code challenge does not match previously saved code verifier")
                    }
                    Reply(200, sessionJson(state, state.accounts.getValue(email)))
                }
                else -> error(400, "unsupported_grant_type", "Unsupported grant type")
            }
        }

        backend.route("GET", "/auth/v1/authorize") { request, _ ->
            val state = backend.state
            if (request.query["provider"] != "google") error(400, "validation_failed", "Unsupported provider")
            val challenge = request.query["code_challenge"] ?: error(400, "validation_failed", "PKCE code challenge required")
            val google = googleAccount(state, state.googleAccount.get("email").asString, state.googleAccount.get("full_name").asString)
            val code = state.newToken("code")
            state.authCodes[code] = google.email to challenge
            // The app's state travels inside redirect_to, as the web page's app_state parameter.
            val redirectQuery = request.query["redirect_to"]?.let { URI(it).rawQuery }.orEmpty()
            val appState = redirectQuery.split("&").firstOrNull { it.startsWith("app_state=") }
                ?.let { URLDecoder.decode(it.removePrefix("app_state="), "UTF-8") }
            val location = buildString {
                append("gudi://auth/callback?code=").append(code)
                appState?.let { append("&app_state=").append(URLEncoder.encode(it, "UTF-8")) }
                request.query["state"]?.let { append("&state=").append(URLEncoder.encode(it, "UTF-8")) }
            }
            Reply(302, location = location)
        }

        backend.route("GET", "/auth/v1/user") { request, _ ->
            checkApiKey(request)
            val session = backend.state.sessions[request.bearer()]?.takeIf { it.expiresAt > StubBackend.clock() }
                ?: throw HttpError(401, mapOf("code" to "bad_jwt", "message" to "invalid JWT: unable to parse or verify signature"))
            Reply(200, userJson(backend.state.accounts.values.first { it.id == session.userId }))
        }

        backend.route("POST", "/auth/v1/logout") { request, _ ->
            checkApiKey(request)
            // Only the session of this access token is dropped, and the reply is 204 even when the
            // token is missing or unknown. Supabase Auth's logout defaults to the global scope,
            // which ends every session of the user, and it answers 401 without a valid token.
            backend.state.sessions.remove(request.bearer())
            Reply(204)
        }
    }
}
