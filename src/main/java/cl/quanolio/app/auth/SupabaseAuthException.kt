/*
 * Auth failure carrying HTTP status, optional code and safeMessage; the exception text shows only
 * the status.
 */
package cl.quanolio.app.auth

class SupabaseAuthException(
    val status: Int,
    val code: String?,
    val safeMessage: String,
) : Exception("Supabase authentication failed with HTTP $status")
