/*
 * Declares the single hook through which Dagger injects fields into a GudiMessagingService.
 */
package cl.quanolio.app.network;

public interface GudiMessagingService_GeneratedInjector {
  void injectGudiMessagingService(GudiMessagingService service);
}
