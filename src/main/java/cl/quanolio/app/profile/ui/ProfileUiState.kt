package cl.quanolio.app.profile.ui

import cl.quanolio.app.data.repository.UserProfileData
import cl.quanolio.app.network.model.NotificationPreferencesResponse

/**
 * UI state holder for the Profile screen.
 */
data class ProfileUiState(
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val actionErrorMessage: String? = null,
    val profileData: UserProfileData? = null,
    val notificationPreferences: NotificationPreferencesResponse? = null,
    val isLoadingPreferences: Boolean = false,
    val preferencesError: Boolean = false,
    val isUpdatingPreferences: Boolean = false,
    val isSubmittingSupport: Boolean = false,
    val supportSuccessMessage: String? = null
)
