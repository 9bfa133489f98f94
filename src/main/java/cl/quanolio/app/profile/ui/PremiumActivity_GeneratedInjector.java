/*
 * Declares the one hook that lets a component inject a PremiumActivity's fields.
 */
package cl.quanolio.app.profile.ui;

public interface PremiumActivity_GeneratedInjector {
  void injectPremiumActivity(PremiumActivity premiumActivity);
}
