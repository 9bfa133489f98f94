package cl.quanolio.app.navigation

import androidx.compose.runtime.Composable

/**
 * A profile sub-screen entry; equality compares the icon lambda by reference.
 */
internal data class ProfileDestination(
    val route: String,
    val label: String,
    val icon: @Composable () -> Unit
)
