/*
 * Registers SpecialistsViewModel in two maps that use the same lazy class key. BindsModule maps
 * the key to the view model binding, and KeyModule maps it to the constant true.
 */
package cl.quanolio.app.specialists.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SpecialistsViewModel_HiltModules {
  /**
   * Holder for the two nested modules; never instantiated.
   */
  private SpecialistsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SpecialistsViewModel.class)
    public abstract ViewModel binds(SpecialistsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Takes no inputs and always supplies true as this key's map value.
     */
    @Provides
    @IntoMap
    @LazyClassKey(SpecialistsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
