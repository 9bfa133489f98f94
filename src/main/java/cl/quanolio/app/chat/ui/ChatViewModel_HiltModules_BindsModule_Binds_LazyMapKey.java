package cl.quanolio.app.chat.ui;

/**
 * Holds ChatViewModel's fully qualified name for use as the lazy map key, and a field typed with
 * the class that keeps a reference to it.
 */
public final class ChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "cl.quanolio.app.chat.ui.ChatViewModel";

  static ChatViewModel keepFieldType;
}
