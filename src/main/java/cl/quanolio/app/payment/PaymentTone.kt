/*
 * Severity of a payment screen state; each PaymentVisualState factory uses a different value.
 */
package cl.quanolio.app.payment

internal enum class PaymentTone { SUCCESS, WARNING, ERROR, INFO }
