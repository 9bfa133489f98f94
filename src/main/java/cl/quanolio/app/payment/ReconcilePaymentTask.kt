package cl.quanolio.app.payment

import android.content.Context
import cl.quanolio.app.reminders.AppointmentReminderPolicy
import cl.quanolio.app.ui.theme.ThemeManager

/**
 * Asks the backend whether the payment took effect and shows the answer: for the subscription the
 * profile's premium flag, for an appointment the state of the appointment with this preference id.
 * Whatever the gateway said, nothing counts as paid until the backend confirms it; until then, or
 * when the backend cannot be reached, the payment is pending. A confirmed subscription also turns
 * on the premium launcher icon.
 */
internal suspend fun PaymentResultActivity.reconcilePaymentTask(
    isPremium: Boolean,
    context: Context,
    incomingPreferenceId: String?,
    incomingPaymentId: String?,
    incomingStatus: String?,
) {
    val confirmed = runCatching {
        if (isPremium) {
            api.getPerfil().esPremium
        } else {
            val cita = api.getCitas().firstOrNull { !incomingPreferenceId.isNullOrBlank() && it.preferenciaId == incomingPreferenceId }
            AppointmentReminderPolicy.isAppointmentConfirmed(cita?.estado)
        }
    }.getOrDefault(false)

    visualState.value = when {
        confirmed -> {
            if (isPremium) ThemeManager.setAppIcon(context, true)
            PaymentVisualState.success(isPremium, incomingPaymentId)
        }
        incomingStatus.equals("rejected", true) || incomingStatus.equals("failure", true) ->
            PaymentVisualState.failure(isPremium, incomingPaymentId)
        else -> PaymentVisualState.pending(isPremium, incomingPaymentId)
    }
}
