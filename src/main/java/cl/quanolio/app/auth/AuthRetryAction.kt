/*
 * Closed set of auth retry actions; profile checking is its only case.
 */
package cl.quanolio.app.auth

sealed interface AuthRetryAction {
    data object CheckProfile : AuthRetryAction
}
