/*
 * Holds the class name string used as AuthViewModel's lazy map key.
 */
package cl.quanolio.app.auth;

public final class AuthViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "cl.quanolio.app.auth.AuthViewModel";

  static AuthViewModel keepFieldType;
}
