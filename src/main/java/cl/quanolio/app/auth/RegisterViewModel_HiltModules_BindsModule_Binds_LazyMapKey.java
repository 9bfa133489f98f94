/*
 * Stores the class name string that keys RegisterViewModel in the ViewModel map.
 */
package cl.quanolio.app.auth;

public final class RegisterViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "cl.quanolio.app.auth.RegisterViewModel";

  static RegisterViewModel keepFieldType;
}
