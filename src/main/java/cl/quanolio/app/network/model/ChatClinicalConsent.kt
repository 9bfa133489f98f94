/*
 * Holds the version of the chat clinical consent and whether it was accepted.
 */
package cl.quanolio.app.network.model

data class ChatClinicalConsent(
    val version: String,
    val accepted: Boolean
)
