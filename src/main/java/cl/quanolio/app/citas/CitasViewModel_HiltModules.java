/*
 * Two Dagger modules register CitasViewModel in Hilt's view model maps under a lazy class key.
 * BindsModule maps the key to the injected instance typed as ViewModel, and KeyModule maps the
 * same key to true.
 */
package cl.quanolio.app.citas;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CitasViewModel_HiltModules {
  private CitasViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CitasViewModel.class)
    public abstract ViewModel binds(CitasViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CitasViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
