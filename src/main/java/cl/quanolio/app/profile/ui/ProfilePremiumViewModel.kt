/*
 * Publishes the user profile's premium status as a StateFlow of UiState for a profile screen. The
 * init block starts loading, and loadPremiumState collects the repository's profile flow in
 * viewModelScope. Each Result becomes either ready-to-show plan and end-date strings or an error
 * message. Renewal timestamps are turned into a Spanish (Chile) date label by
 * formatPremiumRenewalDate.
 */
package cl.quanolio.app.profile.ui

import androidx.lifecycle.viewModelScope
import cl.quanolio.app.data.repository.IProfileRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ProfilePremiumViewModel @Inject constructor(
    private val repository: IProfileRepository
) : ProfileFeatureViewModel() {

    /**
     * Holds finished display strings, so the UI renders text without formatting it; the defaults
     * are a non-loading, non-premium state shown before the first emission.
     */
    data class UiState(
        val isLoading: Boolean = false,
        val error: String? = null,
        val isPremium: Boolean = false,
        val subscriptionEndDate: String? = null,
        val subscriptionPlan: String? = null
    )

    /**
     * Only this class writes the mutable flow; observers get the read-only view below.
     */
    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    init {
        loadPremiumState()
    }

    fun loadPremiumState() {
        viewModelScope.launch {
            // isLoading stays true until the first Result arrives; every later emission is mapped
            // the same way and clears it again.
            _uiState.update { it.copy(isLoading = true) }
            repository.getUserProfile().collect { result ->
                result.fold(
                    onSuccess = { profile ->
                        _uiState.update { state ->
                            state.copy(
                                isLoading = false,
                                error = null,
                                isPremium = profile.isPremium,
                                subscriptionPlan = if (profile.isPremium) {
                                    "GUDI Premium · ${if (profile.premiumPlan == "annual") "Anual" else "Mensual"}"
                                } else {
                                    "Plan estándar"
                                },
                                subscriptionEndDate = if (profile.isPremium) {
                                    // A premium profile with no renewal date gets this fallback,
                                    // while an unparsable date gets "Renovación programada" from
                                    // formatPremiumRenewalDate instead.
                                    profile.premiumRenewalDate
                                        ?.let { formatPremiumRenewalDate(it) }
                                        ?: "Fecha de renovación no disponible"
                                } else {
                                    "Sin suscripción activa"
                                }
                            )
                        }
                    },
                    onFailure = { error ->
                        _uiState.update { it.copy(isLoading = false, error = error.message) }
                    }
                )
            }
        }
    }

    // Falls back to a generic label when the date can't be parsed
    private fun formatPremiumRenewalDate(rawDate: String): String {
        // A string without an offset or in another format makes parse throw, and getOrDefault then
        // returns the generic label.
        return runCatching {
            val offsetDateTime = OffsetDateTime.parse(rawDate)
            // The calendar date is taken in the timestamp's own offset, not the device time zone.
            val localDate = offsetDateTime.toLocalDate()
            // The pattern gives an unpadded day, the full Spanish month name and a four-digit
            // year.
            val formatter = DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.forLanguageTag("es-CL"))
            "Válido hasta ${localDate.format(formatter)}"
        }.getOrDefault("Renovación programada")
    }
}
