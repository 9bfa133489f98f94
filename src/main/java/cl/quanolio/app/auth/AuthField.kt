/*
 * The form input that an AuthError points at.
 */
package cl.quanolio.app.auth

enum class AuthField {
    EMAIL,
    PASSWORD
}
