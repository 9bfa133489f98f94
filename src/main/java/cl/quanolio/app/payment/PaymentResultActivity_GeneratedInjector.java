/*
 * Declares the one hook that lets a component inject a PaymentResultActivity's fields.
 */
package cl.quanolio.app.payment;

public interface PaymentResultActivity_GeneratedInjector {
  void injectPaymentResultActivity(PaymentResultActivity paymentResultActivity);
}
