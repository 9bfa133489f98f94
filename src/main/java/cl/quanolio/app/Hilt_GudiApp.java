package cl.quanolio.app;

import android.app.Application;

import androidx.annotation.CallSuper;

/**
 * Base class of GudiApp, in place of the one Hilt generates: owns the app's singleton component
 * and fills GudiApp's @Inject fields before its onCreate continues.
 */
public abstract class Hilt_GudiApp extends Application {
  private volatile DaggerGudiApp_HiltComponents_SingletonC component;

  public final DaggerGudiApp_HiltComponents_SingletonC generatedComponent() {
    if (component == null) {
      synchronized (this) {
        if (component == null) {
          component = new DaggerGudiApp_HiltComponents_SingletonC(this);
        }
      }
    }
    return component;
  }

  @CallSuper
  @Override
  public void onCreate() {
    generatedComponent().injectGudiApp((GudiApp) this);
    super.onCreate();
  }
}
