package cl.quanolio.app.network;

import androidx.annotation.CallSuper;

import cl.quanolio.app.DaggerGudiApp_HiltComponents_SingletonC;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Base class of GudiMessagingService, in place of the one Hilt generates: fills its @Inject fields
 * from the app component when the service is created.
 */
public abstract class Hilt_GudiMessagingService extends FirebaseMessagingService {
  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((GudiMessagingService_GeneratedInjector) DaggerGudiApp_HiltComponents_SingletonC.from(this))
          .injectGudiMessagingService((GudiMessagingService) this);
    }
  }
}
