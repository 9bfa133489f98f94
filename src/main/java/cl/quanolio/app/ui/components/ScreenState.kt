/*
 * Models the states a screen shows when it is not displaying loaded data, and maps each one to a
 * centered spinner, message or retry prompt. The caller picks a ScreenState and may pass onRetry
 * for retryable errors. Content draws nothing inside the padded column.
 */
package cl.quanolio.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The states a screen can be in besides showing its data. */
sealed interface ScreenState {
    data object Loading : ScreenState
    data class Empty(val title: String, val message: String) : ScreenState
    data class Offline(val message: String) : ScreenState
    data class RetryableError(val message: String) : ScreenState
    data class BlockingError(val message: String) : ScreenState
    data object Content : ScreenState
}

/**
 * Renderiza estados compartidos sin ocultar contenido que ya contiene datos.
 */
@Composable
fun ScreenStateMessage(
    state: ScreenState,
    modifier: Modifier = Modifier,
    onRetry: (() -> Unit)? = null
) {
    // Fills all available space with 24.dp padding and centers the single child both ways.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        when (state) {
            ScreenState.Loading -> CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
            is ScreenState.Empty -> GudiEmptyState(state.title, state.message)
            is ScreenState.Offline -> GudiEmptyState("Sin conexión", state.message)
            is ScreenState.RetryableError -> if (onRetry != null) {
                // A retry prompt appears only when the caller supplied onRetry. Otherwise the
                // error falls back to a plain message under a generic title.
                GudiRetryState(message = state.message, onRetry = onRetry)
            } else {
                GudiEmptyState("No pudimos cargar esta sección", state.message)
            }
            is ScreenState.BlockingError -> GudiEmptyState("No podemos continuar", state.message)
            is ScreenState.Content -> Unit
        }
    }
}
