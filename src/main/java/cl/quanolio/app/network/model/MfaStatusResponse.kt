package cl.quanolio.app.network.model

/** Estado MFA del usuario. */
data class MfaStatusResponse(
    val required: Boolean,
    val enrolled: Boolean
)
