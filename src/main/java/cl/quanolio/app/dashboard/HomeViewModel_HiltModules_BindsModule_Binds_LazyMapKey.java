package cl.quanolio.app.dashboard;

/**
 * Holds HomeViewModel's fully qualified name as the binding's lazy map key, with a typed field
 * referencing the class.
 */
public final class HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "cl.quanolio.app.dashboard.HomeViewModel";

  static HomeViewModel keepFieldType;
}
