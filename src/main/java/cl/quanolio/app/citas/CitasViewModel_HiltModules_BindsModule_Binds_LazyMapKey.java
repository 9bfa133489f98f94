package cl.quanolio.app.citas;

/**
 * Holds CitasViewModel's fully qualified name as the binding's lazy map key, with a typed field
 * referencing the class.
 */
public final class CitasViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "cl.quanolio.app.citas.CitasViewModel";

  static CitasViewModel keepFieldType;
}
