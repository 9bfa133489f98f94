/*
 * Holds one immutable snapshot of everything the chat screen shows: the message list, loading and
 * error flags, clinical consent status, premium subscription details, crisis alerts and specialist
 * referral choices. Being a data class, it is changed by making a copy with some fields replaced
 * rather than by mutating it.
 */
package cl.quanolio.app.chat.ui

import cl.quanolio.app.network.model.ChatMessage
import cl.quanolio.app.network.model.ChatRecommendedSpecialist
import cl.quanolio.app.network.model.ChatTriggerWarning

/**
 * Both clinicalConsentLoading and premiumStatusLoading default to true, so a freshly built state
 * reports both checks as pending. The default annual price of 69900 CLP is exactly ten times the
 * 6990 CLP monthly default.
 */
data class ChatUiState(
    val messages: List<ChatMessage> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val requiresPremium: Boolean = false,
    val requiresEmergencyContact: Boolean = false,
    val clinicalConsentAccepted: Boolean = false,
    val clinicalConsentLoading: Boolean = true,
    val clinicalConsentVersion: String = "",
    val clinicalConsentError: String? = null,
    val isAcceptingClinicalConsent: Boolean = false,
    val premiumPaymentUrl: String? = null,
    val showCrisisAlert: Boolean = false,
    val crisisResources: String? = null,
    val latestTriggerWarning: ChatTriggerWarning? = null,
    val referralOptions: List<ChatRecommendedSpecialist> = emptyList(),
    val selectedReferral: ChatRecommendedSpecialist? = null,
    val isConfirmingReferral: Boolean = false,
    val referralMessage: String? = null,
    val referralAgendaUrl: String? = null,
    val premiumPriceClp: Int = 6990,
    val premiumAnnualPriceClp: Int = 69900,
    val baseConsultationPriceClp: Int = 35000,
    val premiumDiscountPercent: Int = 15,
    val isPremium: Boolean = false,
    val premiumPlan: String? = null,
    val premiumRenewalDate: String? = null,
    val premiumStatusLoading: Boolean = true,
    val premiumStatusLoaded: Boolean = false,
    val premiumStatusError: String? = null
)
