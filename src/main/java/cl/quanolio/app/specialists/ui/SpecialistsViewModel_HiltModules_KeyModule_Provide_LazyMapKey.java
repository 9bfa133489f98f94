package cl.quanolio.app.specialists.ui;

// Holds the class name used as the lazy map key for the view model key binding.
public final class SpecialistsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SpecialistsViewModel keepFieldType = null;
  public static String lazyClassKeyName = "cl.quanolio.app.specialists.ui.SpecialistsViewModel";
}
