package cl.quanolio.app.profile.ui

import cl.quanolio.app.data.repository.UserProfileData
import cl.quanolio.app.network.model.NotificationPreferencesResponse

/**
 * UI state holder for the Profile screen.
 */
data class ProfileUiState(
    val isLoading: Boolean = true,
    val error: String? = null,
    val actionError: String? = null,
    val profileData: UserProfileData? = null,
    val notificationPreferences: NotificationPreferencesResponse? = null,
    val isLoadingNotifications: Boolean = false,
    val notificationLoadError: Boolean = false,
    val isUpdatingNotifications: Boolean = false,
    val isSubmittingTicket: Boolean = false,
    val ticketStatusMessage: String? = null
)
