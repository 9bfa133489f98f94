package cl.quanolio.app.ui.components

import cl.quanolio.app.R

object GudiAssets {
    /**
     * Ids come from R, so renaming or deleting a drawable breaks the build here.
     */
    val logoMarkRes: Int = R.drawable.icono_gudi
    val logoHorizontalRes: Int = R.drawable.logo_gudi_horizontal
    val logoVerticalRes: Int = R.drawable.logo_gudi_vertical
    val logoSquareRes: Int = R.drawable.logo_gudi
    val googleLogoRes: Int = R.drawable.ic_google_logo
    val navHomeRes: Int = R.drawable.ic_home
    val navChatRes: Int = R.drawable.ic_chat
    val navSpecialistsRes: Int = R.drawable.ic_specialists
    val navProfileRes: Int = R.drawable.ic_profile
    val wellnessBreathingRes: Int = R.drawable.ic_self_care
    val wellnessVisualizationRes: Int = R.drawable.ic_nature
    val wellnessFitnessRes: Int = R.drawable.ic_fitness
    val breathingCircleBgRes: Int = R.drawable.bg_breathing_circle
    val paymentSuccessRes: Int = R.drawable.ic_payment_success
    val paymentPendingRes: Int = R.drawable.ic_payment_pending
    val paymentFailureRes: Int = R.drawable.ic_payment_failure

    /**
     * These are resource names as strings, not ids. A drawable rename is not caught at build time,
     * unlike the R ids above. logoMark and defaultSpecialist name the same drawable as
     * logoMarkRes.
     */
    const val logoMark = "icono_gudi"
    const val logoHorizontal = "logo_gudi_horizontal"
    const val defaultSpecialist = "icono_gudi"
}
