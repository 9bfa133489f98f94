/*
 * Immutable description of what the payment result screen shows: a tone, the premium flag, Spanish
 * title and message text, and an optional reference. The companion factories build the four fixed
 * states. They choose the text by whether the flow is a premium subscription or an appointment
 * payment, and pass the id through unchanged as the reference.
 */
package cl.quanolio.app.payment

internal data class PaymentVisualState(
    val tone: PaymentTone,
    val isPremium: Boolean,
    val title: String,
    val message: String,
    val reference: String?
) {
    companion object {
        /**
         * Uses the INFO tone while the result is unconfirmed; only the message differs between the
         * premium and appointment flows.
         */
        fun verifying(premium: Boolean, id: String?) = PaymentVisualState(
            tone = PaymentTone.INFO,
            isPremium = premium,
            title = "Verificando tu pago",
            message = if (premium) {
                "Estamos confirmando tu suscripción con la pasarela..."
            } else {
                "Estamos confirmando tu cita con el servidor clínico..."
            },
            reference = id
        )

        /**
         * Uses the SUCCESS tone, and both the title and the message change with premium.
         */
        fun success(premium: Boolean, id: String?) = PaymentVisualState(
            tone = PaymentTone.SUCCESS,
            isPremium = premium,
            title = if (premium) "Tu plan está activo" else "Tu cita está confirmada",
            message = if (premium) {
                "La suscripción se completó. Ya puedes usar los beneficios de GUDI Premium."
            } else {
                "El pago se confirmó y tu reserva está lista en Mis Citas."
            },
            reference = id
        )

        /**
         * Uses the ERROR tone; the message is shared by both flows and only the title changes.
         */
        fun failure(premium: Boolean, id: String?) = PaymentVisualState(
            tone = PaymentTone.ERROR,
            isPremium = premium,
            title = if (premium) "No se completó la suscripción" else "No se completó el pago",
            message = "Puedes revisar el medio de pago e intentarlo nuevamente desde Mis Citas.",
            reference = id
        )

        /**
         * Uses the WARNING tone for a payment still being processed; as with failure, only the
         * title depends on premium.
         */
        fun pending(premium: Boolean, id: String?) = PaymentVisualState(
            tone = PaymentTone.WARNING,
            isPremium = premium,
            title = if (premium) "Suscripción en proceso" else "Tu pago sigue en proceso",
            message = "El servidor está procesando la confirmación de la pasarela. Puedes verificar el estado actualizado o ir a Mis Citas.",
            reference = id
        )
    }
}
