/*
 * Holds the video-call screen state and fetches the call token for an appointment through the
 * injected API. Every public method changes the single private state flow with update, and uiState
 * republishes it read-only in viewModelScope. loadToken marks loading, fetches off the main
 * thread, then stores either the response or a fixed error message, while onJoined and clearError
 * each set one field.
 */
package cl.quanolio.app.videollamada

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.quanolio.app.network.GudiApi
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel para manejar el flujo de la videollamada.
 */
@HiltViewModel
class VideoCallViewModel @Inject constructor(
    private val api: GudiApi
) : ViewModel() {

    private val _uiState = MutableStateFlow(VideoCallUiState())
    /**
     * Shared eagerly in viewModelScope, so collection starts at construction and readers see a
     * default VideoCallUiState before any load.
     */
    val uiState: StateFlow<VideoCallUiState> =
        _uiState.stateIn(viewModelScope, SharingStarted.Eagerly, VideoCallUiState())

    /**
     * Carga el token de la videollamada para una cita.
     */
    fun loadToken(citaUuidOrId: String) {
        viewModelScope.launch {
            // Clears any earlier error first, so a stale message is not shown together with the
            // loading state.
            _uiState.update { it.copy(isLoading = true, error = null) }
            try {
                // The network call runs on the IO dispatcher; the coroutine then returns to
                // viewModelScope's context to write the result.
                val response = withContext(Dispatchers.IO) {
                    api.getVideollamadaToken(citaUuidOrId)
                }
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        tokenResponse = response
                    )
                }
            } catch (e: Exception) {
                // Any failure ends loading with one fixed message; tokenResponse keeps whatever
                // value it had.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = "No se pudo obtener el acceso a la videollamada. Verifica tu conexión."
                    )
                }
            }
        }
    }

    /**
     * Int overload that turns the id into text, so 42 becomes "42" and follows the same path as a
     * UUID string.
     */
    fun loadToken(citaId: Int) {
        loadToken(citaId.toString())
    }

    fun onJoined() {
        _uiState.update { it.copy(isJoined = true) }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }
}
