package cl.quanolio.app.navigation

import androidx.compose.runtime.Composable

/**
 * A bottom-bar tab; icon is a composable slot, not an image.
 */
internal data class PatientDestination(
    val route: String,
    val label: String,
    val icon: @Composable () -> Unit
)
