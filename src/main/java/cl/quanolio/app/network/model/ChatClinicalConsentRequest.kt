/*
 * Request body for chat clinical consent; callers must supply only the version.
 */
package cl.quanolio.app.network.model

data class ChatClinicalConsentRequest(
    val accepted: Boolean = true,
    val version: String,
    val origen: String = "android"
)
