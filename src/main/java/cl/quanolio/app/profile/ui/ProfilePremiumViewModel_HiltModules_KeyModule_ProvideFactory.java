/*
 * Exposes KeyModule's true flag as a Factory of Boolean. The create method hands out one shared
 * instance, and get reaches KeyModule.provide through the static provide.
 */
package cl.quanolio.app.profile.ui;

import dagger.internal.Factory;

public final class ProfilePremiumViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ProfilePremiumViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ProfilePremiumViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class waits until create is first called to build the shared instance, and relies
   * on class initialization to make that thread safe.
   */
  private static final class InstanceHolder {
    static final ProfilePremiumViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ProfilePremiumViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
