package cl.quanolio.app.dashboard

import cl.quanolio.app.network.model.CitaResponse
import cl.quanolio.app.network.model.InAppNotificationItem
import cl.quanolio.app.network.model.WellnessTipResponse

/**
 * Estado del Home.
 */
data class HomeUiState(
  val name: String = "Usuario",
  val isLoading: Boolean = true,
  val lastSelectedMood: String = "",
  val isNegative: Boolean = false,
  val hasSubmitted: Boolean = false,
  val wellnessTips: List<WellnessTipResponse> = emptyList(),
  val canCheckIn: Boolean = true,
  val snackbarMessage: String? = null,
  val proximaCita: CitaResponse? = null,
  val isPremium: Boolean = false,
  val missingEmergencyContact: Boolean = false,
  val isLoadingCitas: Boolean = false,
  val notifications: List<InAppNotificationItem> = emptyList(),
  val notificationCount: Int = 0
)
