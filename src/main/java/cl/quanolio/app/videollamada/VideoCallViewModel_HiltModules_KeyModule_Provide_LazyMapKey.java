package cl.quanolio.app.videollamada;

// Holds the class name used as the lazy map key for the view model key binding.
public final class VideoCallViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static VideoCallViewModel keepFieldType = null;
  public static String lazyClassKeyName = "cl.quanolio.app.videollamada.VideoCallViewModel";
}
