/*
 * Declares the hook Hilt calls to inject a RegisterActivity.
 */
package cl.quanolio.app.auth;

public interface RegisterActivity_GeneratedInjector {
  void injectRegisterActivity(RegisterActivity registerActivity);
}
