/*
 * Two Dagger modules register ProfileEmergencyViewModel under its class key. BindsModule puts the
 * instance into a map of ViewModel, and KeyModule puts a true flag under the same key.
 */
package cl.quanolio.app.profile.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ProfileEmergencyViewModel_HiltModules {
  private ProfileEmergencyViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * The binding is abstract, so Dagger supplies the view model through its own factory and
     * stores it as a ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ProfileEmergencyViewModel.class)
    public abstract ViewModel binds(ProfileEmergencyViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ProfileEmergencyViewModel.class)
    public static boolean provide() {
      // The value is always true, so only whether the key is present carries meaning.
      return true;
    }
  }
}
