/*
 * Sign-in methods: password-based or Google.
 */
package cl.quanolio.app.auth

enum class AuthProvider {
    PASSWORD,
    GOOGLE
}
