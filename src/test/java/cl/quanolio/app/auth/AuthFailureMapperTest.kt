/*
 * Pins down how AuthFailureMapper turns a failure into an AuthErrorKind, the field to highlight, a
 * retry flag and a user message. Supabase errors are decided first by HTTP status, then by error
 * code, then by message text. An IOException counts as a network error and an
 * IllegalArgumentException as a configuration error.
 */
package cl.quanolio.app.auth

import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class AuthFailureMapperTest {
    /**
     * Builds and maps a Supabase failure. Passing a null code leaves the decision to the message
     * text; the empty default message leaves it to the code alone.
     */
    private fun supabase(status: Int, code: String? = null, message: String = "") =
        AuthFailureMapper.map(SupabaseAuthException(status, code, message))

    @Test
    fun statusComesBeforeCodeAndText() {
        // A 429 wins over an otherwise valid credentials code, and a 503 wins over an
        // unconfirmed-email code.
        assertEquals(AuthErrorKind.RATE_LIMITED, supabase(429, "invalid_credentials").kind)
        assertEquals(AuthErrorKind.SERVICE_UNAVAILABLE, supabase(503, "email_not_confirmed").kind)
    }

    @Test
    fun unconfirmedEmailPointsAtTheEmailField() {
        for (error in listOf(supabase(400, "email_not_confirmed"), supabase(400, null, "Email not confirmed"))) {
            assertEquals(AuthErrorKind.EMAIL_NOT_CONFIRMED, error.kind)
            assertEquals(AuthField.EMAIL, error.field)
            assertFalse(error.canRetry)
        }
    }

    @Test
    fun wrongCredentialsPointAtThePassword() {
        for (error in listOf(supabase(400, "invalid_credentials"), supabase(400, "INVALID_GRANT"), supabase(400, null, "Invalid login credentials"))) {
            assertEquals(AuthErrorKind.INVALID_CREDENTIALS, error.kind)
            assertEquals(AuthField.PASSWORD, error.field)
            assertEquals("No pudimos iniciar sesión con esos datos.", error.message)
        }
        // An unrecognised code with an empty message falls through to UNKNOWN.
        assertEquals(AuthErrorKind.UNKNOWN, supabase(400, "other").kind)
    }

    @Test
    fun otherFailures() {
        assertEquals(AuthErrorKind.NETWORK, AuthFailureMapper.map(IOException()).kind)
        val configuration = AuthFailureMapper.map(IllegalArgumentException())
        assertEquals(AuthErrorKind.CONFIGURATION, configuration.kind)
        assertFalse(configuration.canRetry)
        // IllegalStateException is not treated like IllegalArgumentException, so it ends as
        // UNKNOWN.
        assertEquals(AuthErrorKind.UNKNOWN, AuthFailureMapper.map(IllegalStateException()).kind)
    }
}
