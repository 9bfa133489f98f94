package cl.quanolio.app.profile.ui;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.ComponentActivity;

import cl.quanolio.app.DaggerGudiApp_HiltComponents_SingletonC;

/**
 * Base class of PremiumActivity, in place of the one Hilt generates: fills its @Inject fields from the app
 * component before onCreate continues, and makes the component's factory the default for its view
 * models.
 */
public abstract class Hilt_PremiumActivity extends ComponentActivity {
  private boolean injected = false;

  @CallSuper
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    inject();
    super.onCreate(savedInstanceState);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((PremiumActivity_GeneratedInjector) DaggerGudiApp_HiltComponents_SingletonC.from(this))
          .injectPremiumActivity((PremiumActivity) this);
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DaggerGudiApp_HiltComponents_SingletonC.from(this)
        .viewModelFactory(super.getDefaultViewModelProviderFactory());
  }
}
