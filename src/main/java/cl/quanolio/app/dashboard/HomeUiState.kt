package cl.quanolio.app.dashboard

import cl.quanolio.app.network.model.CitaResponse
import cl.quanolio.app.network.model.InAppNotificationItem
import cl.quanolio.app.network.model.WellnessTipResponse

/**
 * Estado del Home.
 */
data class HomeUiState(
  val userName: String = "Usuario",
  val isLoading: Boolean = true,
  val moodFeedbackMessage: String = "",
  val showChatButton: Boolean = false,
  val showFeedbackLayout: Boolean = false,
  val wellnessTips: List<WellnessTipResponse> = emptyList(),
  val moodButtonsEnabled: Boolean = true,
  val notificationSnackbarMessage: String? = null,
  val proximaCita: CitaResponse? = null,
  val isPremium: Boolean = false,
  val missingEmergencyContact: Boolean = false,
  val isLoadingCita: Boolean = false,
  val notifications: List<InAppNotificationItem> = emptyList(),
  val unreadNotificationsCount: Int = 0
)
