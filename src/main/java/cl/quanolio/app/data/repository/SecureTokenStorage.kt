/*
 * Keeps session credentials (a JWT, OAuth access and refresh tokens, user id and email, an
 * installation id and PKCE verifier/state) in a private SharedPreferences file, with each value
 * sealed by AES/GCM under a key held in the Android Keystore. Writers update the in-memory caches
 * first and then encrypt into preferences. Readers check a cache before decrypting. Any stored
 * value that fails to decrypt is deleted as it is read. clearSync() wipes every session key but
 * keeps the installation id, and hasTokens() answers without suspending.
 */
package cl.quanolio.app.data.repository

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import dagger.hilt.android.qualifiers.ApplicationContext
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Scoped as a singleton so every injection point shares the same caches; a second instance would
 * hold its own separate cache maps.
 */
@Singleton
class SecureTokenStorage @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    // In-memory cache of the JWT for fast synchronous access via hasTokens().
    @Volatile private var inMemoryJwtCache: String? = null

    // In-memory cache for OAuth tokens (access_token, refresh_token).
    // Tokens are persisted encrypted in sharedPreferences and cached here after the first read or write.
    private val inMemoryTokens = ConcurrentHashMap<String, String>()

    // Session store; every value is encrypted with an AES/GCM key kept in the Android Keystore.
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * commit() blocks the constructing thread until the file is written, and this runs each time
     * an instance is created.
     */
    init {
        // The legacy preferences file left by older installations is cleared once at startup.
        context.getSharedPreferences(LEGACY_PREFERENCES_NAME, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .commit()
    }

    /**
     * Lazy and synchronized by default, so concurrent first uses load or generate the key only
     * once. Requiring randomized encryption means the Keystore picks each IV itself, which is why
     * encrypt() passes none.
     */
    private val encryptionKey: SecretKey by lazy {
        val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }
        (keyStore.getKey(KEY_ALIAS, null) as? SecretKey) ?: KeyGenerator
            .getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)
            .apply {
                init(
                    KeyGenParameterSpec.Builder(
                        KEY_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
                    )
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setRandomizedEncryptionRequired(true)
                        .build()
                )
            }
            .generateKey()
    }

    // Payload layout: IV length (4 bytes), IV, ciphertext; Base64-encoded without line wraps.
    private fun encrypt(value: String): String {
        // A new Cipher is built on every call, so concurrent writers never share cipher state; the
        // IV generated here is read back from cipher.iv.
        val cipher = Cipher.getInstance(TRANSFORMATION).apply {
            init(Cipher.ENCRYPT_MODE, encryptionKey)
        }
        val cipherText = cipher.doFinal(value.toByteArray(Charsets.UTF_8))
        // Example: a 12-byte IV and a 5-byte value give 5 + 16 tag bytes of ciphertext, so the
        // payload is 4 + 12 + 21 = 37 bytes, which is 52 Base64 characters. The ByteBuffer is
        // big-endian on both write and read.
        val payload = ByteBuffer.allocate(Int.SIZE_BYTES + cipher.iv.size + cipherText.size)
            .putInt(cipher.iv.size)
            .put(cipher.iv)
            .put(cipherText)
            .array()
        return Base64.encodeToString(payload, Base64.NO_WRAP)
    }

    // Returns null for malformed payloads or when decryption fails.
    private fun decrypt(value: String): String? {
        // Base64.decode throws IllegalArgumentException on bad input, and reading the length
        // prefix throws BufferUnderflowException when fewer than 4 bytes remain. Both end in null.
        try {
            val payload = ByteBuffer.wrap(Base64.decode(value, Base64.NO_WRAP))
            val ivSize = payload.int
            // The range check also rejects a corrupt negative length before ByteArray() would
            // throw an uncaught exception. Using <= demands at least one ciphertext byte, so a
            // 16-byte payload holding only a 12-byte IV is rejected.
            if (ivSize !in 12..32 || payload.remaining() <= ivSize) return null
            val iv = ByteArray(ivSize).also(payload::get)
            val cipherText = ByteArray(payload.remaining()).also(payload::get)
            // The 128-bit tag length must match the one used during encryption. A wrong key or
            // altered bytes throw AEADBadTagException, a GeneralSecurityException.
            return Cipher.getInstance(TRANSFORMATION).run {
                init(
                    Cipher.DECRYPT_MODE,
                    encryptionKey,
                    GCMParameterSpec(128, iv),
                )
                String(doFinal(cipherText), Charsets.UTF_8)
            }
        } catch (e: GeneralSecurityException) {
        } catch (e: IllegalArgumentException) {
        } catch (e: BufferUnderflowException) {
        }
        return null
    }

    // Values that can no longer be decrypted are dropped from storage.
    private fun readEncrypted(key: String): String? {
        // A missing key returns null without touching storage.
        val encrypted = sharedPreferences.getString(key, null) ?: return null
        return decrypt(encrypted) ?: run {
            // The removal is committed synchronously so later reads do not retry it. If the
            // Keystore key is lost and regenerated, every old value takes this path once.
            sharedPreferences.edit().remove(key).commit()
            null
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background. Only
     * callers that need the value on disk before returning pass synchronous = true.
     */
    private fun writeEncrypted(key: String, value: String, synchronous: Boolean = false) {
        val editor = sharedPreferences.edit().putString(key, encrypt(value))
        if (synchronous) editor.commit() else editor.apply()
    }

    private fun removeEncrypted(key: String) {
        sharedPreferences.edit().remove(key).apply()
    }

    /**
     * Keystore encryption may block, so it runs on the IO dispatcher. The cache is set first, so
     * getJwt() sees the new value even before the write lands.
     */
    suspend fun saveJwt(jwt: String) = withContext(Dispatchers.IO) {
        inMemoryJwtCache = jwt
        writeEncrypted(JWT_KEY, jwt)
    }

    suspend fun getJwt(): String? = withContext(Dispatchers.IO) {
        // Decryption happens only on a cache miss, and a successful result fills the cache.
        inMemoryJwtCache ?: readEncrypted(JWT_KEY)?.also { inMemoryJwtCache = it }
    }

    suspend fun saveTokens(accessToken: String, refreshToken: String? = null) = withContext(Dispatchers.IO) {
        inMemoryTokens[ACCESS_TOKEN_KEY] = accessToken
        writeEncrypted(ACCESS_TOKEN_KEY, accessToken)
        // A null refresh token removes any stored one from both the cache and storage instead of
        // keeping an older token.
        if (refreshToken != null) {
            inMemoryTokens[REFRESH_TOKEN_KEY] = refreshToken
            writeEncrypted(REFRESH_TOKEN_KEY, refreshToken)
        } else {
            inMemoryTokens.remove(REFRESH_TOKEN_KEY)
            removeEncrypted(REFRESH_TOKEN_KEY)
        }
    }

    /**
     * Persists OAuth tokens and the authenticated user identity as encrypted payloads.
     */
    suspend fun saveSession(
        accessToken: String,
        refreshToken: String?,
        userId: String,
        email: String?,
    ) = withContext(Dispatchers.IO) {
        inMemoryTokens[ACCESS_TOKEN_KEY] = accessToken
        writeEncrypted(ACCESS_TOKEN_KEY, accessToken)
        // The user id and email are never cached, so each getter call decrypts them again.
        writeEncrypted(USER_ID_KEY, userId)
        if (email != null) {
            writeEncrypted(USER_EMAIL_KEY, email)
        } else {
            removeEncrypted(USER_EMAIL_KEY)
        }
        if (refreshToken != null) {
            inMemoryTokens[REFRESH_TOKEN_KEY] = refreshToken
            writeEncrypted(REFRESH_TOKEN_KEY, refreshToken)
        } else {
            inMemoryTokens.remove(REFRESH_TOKEN_KEY)
            removeEncrypted(REFRESH_TOKEN_KEY)
        }
    }

    suspend fun getAccessToken(): String? = withContext(Dispatchers.IO) {
        inMemoryTokens[ACCESS_TOKEN_KEY]
            ?: readEncrypted(ACCESS_TOKEN_KEY)?.also { inMemoryTokens[ACCESS_TOKEN_KEY] = it }
    }

    suspend fun getRefreshToken(): String? = withContext(Dispatchers.IO) {
        inMemoryTokens[REFRESH_TOKEN_KEY]
            ?: readEncrypted(REFRESH_TOKEN_KEY)?.also { inMemoryTokens[REFRESH_TOKEN_KEY] = it }
    }

    suspend fun getSessionUserId(): String? = withContext(Dispatchers.IO) {
        readEncrypted(USER_ID_KEY)
    }

    suspend fun getSessionEmail(): String? = withContext(Dispatchers.IO) {
        readEncrypted(USER_EMAIL_KEY)
    }

    suspend fun getOrCreateInstallationId(): String = withContext(Dispatchers.IO) {
        // The id is committed before it is returned. clearSync() does not remove it, so it
        // outlives sign-outs.
        readEncrypted(INSTALLATION_ID_KEY) ?: UUID.randomUUID().toString().also {
            writeEncrypted(INSTALLATION_ID_KEY, it, synchronous = true)
        }
    }

    /**
     * Persists PKCE state for the current OAuth attempt with synchronous writes.
     */
    suspend fun saveOAuthAttempt(verifier: String, state: String) = withContext(Dispatchers.IO) {
        // Both writes are committed, so the verifier and state are on disk when this returns.
        writeEncrypted(OAUTH_VERIFIER_KEY, verifier, synchronous = true)
        writeEncrypted(OAUTH_STATE_KEY, state, synchronous = true)
    }

    suspend fun getOAuthVerifier(): String? = withContext(Dispatchers.IO) {
        readEncrypted(OAUTH_VERIFIER_KEY)
    }

    suspend fun getOAuthState(): String? = withContext(Dispatchers.IO) {
        readEncrypted(OAUTH_STATE_KEY)
    }

    /**
     * Returns commit()'s result: true only if the removal reached disk.
     */
    suspend fun clearOAuthAttempt(): Boolean = withContext(Dispatchers.IO) {
        sharedPreferences.edit()
            .remove(OAUTH_VERIFIER_KEY)
            .remove(OAUTH_STATE_KEY)
            .commit()
    }

    suspend fun clear() = withContext(Dispatchers.IO) {
        clearSync()
    }

    /**
     * The caches are emptied before the blocking commit, so hasTokens() turns false right away.
     * INSTALLATION_ID_KEY is deliberately left out of the removals.
     */
    fun clearSync() {
        inMemoryJwtCache = null
        inMemoryTokens.clear()
        sharedPreferences.edit()
            .remove(JWT_KEY)
            .remove(ACCESS_TOKEN_KEY)
            .remove(REFRESH_TOKEN_KEY)
            .remove(USER_ID_KEY)
            .remove(USER_EMAIL_KEY)
            .remove(OAUTH_VERIFIER_KEY)
            .remove(OAUTH_STATE_KEY)
            .commit()
    }

    /** Synchronous check for any stored session data. */
    fun hasTokens(): Boolean =
        inMemoryJwtCache != null ||
        inMemoryTokens.isNotEmpty() ||
        sharedPreferences.contains(JWT_KEY) ||
        sharedPreferences.contains(ACCESS_TOKEN_KEY) ||
        sharedPreferences.contains(REFRESH_TOKEN_KEY) ||
        sharedPreferences.contains(USER_ID_KEY)

    /**
     * Changing KEY_ALIAS creates a new key, so every value already in PREFERENCES_NAME fails
     * decryption and is deleted on its next read.
     */
    private companion object {
        const val PREFERENCES_NAME = "gudi_secure_session_v2"
        const val LEGACY_PREFERENCES_NAME = "secure_encrypted_prefs"
        const val JWT_KEY = "supabase_jwt"
        const val ACCESS_TOKEN_KEY = "access_token"
        const val REFRESH_TOKEN_KEY = "refresh_token"
        const val USER_ID_KEY = "session_user_id"
        const val USER_EMAIL_KEY = "session_user_email"
        const val INSTALLATION_ID_KEY = "installation_id"
        const val OAUTH_VERIFIER_KEY = "oauth_pkce_verifier"
        const val OAUTH_STATE_KEY = "oauth_pkce_state"
        const val KEY_ALIAS = "gudi_session_aes_v2"
        const val ANDROID_KEYSTORE = "AndroidKeyStore"
        // GCM with no padding must match the block mode and padding the key was created with, or
        // cipher init fails.
        const val TRANSFORMATION = "AES/GCM/NoPadding"
    }
}
