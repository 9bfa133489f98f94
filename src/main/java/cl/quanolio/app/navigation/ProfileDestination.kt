package cl.quanolio.app.navigation

import androidx.compose.runtime.Composable

/**
 * Private to this file; equality compares the icon lambda by reference.
 */
private data class ProfileDestination(
    val route: String,
    val label: String,
    val icon: @Composable () -> Unit
)
