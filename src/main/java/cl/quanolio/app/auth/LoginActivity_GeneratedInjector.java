/*
 * Declares the hook Hilt calls to inject a LoginActivity's fields.
 */
package cl.quanolio.app.auth;

public interface LoginActivity_GeneratedInjector {
  void injectLoginActivity(LoginActivity loginActivity);
}
