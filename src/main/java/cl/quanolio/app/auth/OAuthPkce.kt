package cl.quanolio.app.auth

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * One browser sign-in attempt: the PKCE verifier kept on the device, its S256 challenge sent to
 * the authorize page, and the state that the callback must return.
 */
class OAuthPkce private constructor(
    val verifier: String,
    val challenge: String,
    val state: String,
) {
    companion object {
        private const val FLAGS = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP

        fun create(): OAuthPkce {
            val verifier = randomToken(32)
            val digest = MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(Charsets.US_ASCII))
            return OAuthPkce(verifier, Base64.encodeToString(digest, FLAGS), randomToken(16))
        }

        private fun randomToken(bytes: Int): String =
            Base64.encodeToString(ByteArray(bytes).also { SecureRandom().nextBytes(it) }, FLAGS)
    }
}
