/*
 * Exposes KeyModule's value through a Factory, and both get and provide delegate to
 * KeyModule.provide, so the result is always true. create returns one shared instance held in a
 * nested class.
 */
package cl.quanolio.app.specialists.ui;

import dagger.internal.Factory;

public final class SpecialistsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SpecialistsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every call returns the same object, because the factory holds no state.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SpecialistsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Nested holder class: the JVM initializes it on first access to INSTANCE, which happens in
   * create, and its class initialization runs only once.
   */
  private static final class InstanceHolder {
    static final SpecialistsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SpecialistsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
