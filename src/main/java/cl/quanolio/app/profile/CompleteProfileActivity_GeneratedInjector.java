/*
 * Declares the one hook that lets a component inject a CompleteProfileActivity's fields.
 */
package cl.quanolio.app.profile;

public interface CompleteProfileActivity_GeneratedInjector {
  void injectCompleteProfileActivity(CompleteProfileActivity completeProfileActivity);
}
