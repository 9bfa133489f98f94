/*
 * A stateless Factory that supplies the KeyModule's true value. get and provide both delegate to
 * KeyModule.provide, and create returns one shared instance.
 */
package cl.quanolio.app.citas;

import dagger.internal.Factory;

public final class CitasViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CitasViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CitasViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder defers building the single instance until create first runs, and relies on class
   * initialization to do that only once.
   */
  private static final class InstanceHolder {
    static final CitasViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CitasViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
