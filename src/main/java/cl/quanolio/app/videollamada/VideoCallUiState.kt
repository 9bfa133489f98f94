/*
 * Immutable screen state: token, loading flag, optional error message and joined flag.
 */
package cl.quanolio.app.videollamada

import cl.quanolio.app.network.model.VideollamadaTokenResponse

data class VideoCallUiState(
    val tokenResponse: VideollamadaTokenResponse? = null,
    val isLoading: Boolean = true,
    val error: String? = null,
    val isJoined: Boolean = false
)
