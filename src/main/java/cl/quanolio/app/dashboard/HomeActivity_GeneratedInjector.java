package cl.quanolio.app.dashboard;

/**
 * Declares the method that a Hilt component implements to inject HomeActivity's fields.
 */
public interface HomeActivity_GeneratedInjector {
  void injectHomeActivity(HomeActivity homeActivity);
}
