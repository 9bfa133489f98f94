package cl.quanolio.app.navigation

import androidx.compose.runtime.Composable

/**
 * Private to this file; icon is a composable slot, not an image.
 */
private data class PatientDestination(
    val route: String,
    val label: String,
    val icon: @Composable () -> Unit
)
