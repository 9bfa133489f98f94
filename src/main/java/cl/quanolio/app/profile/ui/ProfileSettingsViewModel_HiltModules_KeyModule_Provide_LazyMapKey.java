/*
 * Holds the view model's fully qualified class name as the string form of its lazy map key.
 */
package cl.quanolio.app.profile.ui;

public final class ProfileSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "cl.quanolio.app.profile.ui.ProfileSettingsViewModel";

  static ProfileSettingsViewModel keepFieldType;
}
