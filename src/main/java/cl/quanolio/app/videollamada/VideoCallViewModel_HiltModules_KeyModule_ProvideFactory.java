/*
 * Exposes KeyModule's value through a Factory, and get and provide both delegate to
 * KeyModule.provide, which always returns true. create hands back one shared instance.
 */
package cl.quanolio.app.videollamada;

import dagger.internal.Factory;

public final class VideoCallViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static VideoCallViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns the same instance every time, because the factory keeps no state.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return VideoCallViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Initialized by the JVM the first time create reads INSTANCE, and only once.
   */
  private static final class InstanceHolder {
    static final VideoCallViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VideoCallViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
