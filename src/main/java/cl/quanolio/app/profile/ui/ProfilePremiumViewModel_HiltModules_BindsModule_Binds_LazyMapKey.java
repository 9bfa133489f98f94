/*
 * Holds the view model's fully qualified class name as the string form of its lazy map key.
 */
package cl.quanolio.app.profile.ui;

public final class ProfilePremiumViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "cl.quanolio.app.profile.ui.ProfilePremiumViewModel";

  static ProfilePremiumViewModel keepFieldType;
}
