/*
 * Holds nine fixed composable lambdas, each drawing one 22dp navigation Icon with a Spanish
 * content description. Each has the @Composable () -> Unit type that PatientDestination.icon
 * takes. Home, chat, specialists and profile load drawables from GudiAssets through
 * painterResource. Appointments uses the EventNote vector, the same fallback the gallery's tab bar
 * uses, and the other four use Material default vectors.
 */
package cl.quanolio.app.navigation

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.EventNote
import androidx.compose.material.icons.filled.AccountBox
import androidx.compose.material.icons.filled.ContactEmergency
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import cl.quanolio.app.ui.components.GudiAssets

/**
 * As vals on an object, the lambdas are created once at initialisation, so every caller and every
 * recomposition gets the same instance.
 */
internal object ComposableSingletonsPatientNavigation {

    val homeIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(GudiAssets.navHomeRes),
            contentDescription = "Inicio",
            modifier = Modifier.size(22.dp)
        )
    }

    /**
     * No GudiAssets resource here; it draws the auto-mirrored EventNote vector, which flips in
     * right-to-left layouts.
     */
    val appointmentsIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.EventNote,
            contentDescription = "Citas",
            modifier = Modifier.size(22.dp)
        )
    }

    val chatIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(GudiAssets.navChatRes),
            contentDescription = "Chat",
            modifier = Modifier.size(22.dp)
        )
    }

    val specialistsIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(GudiAssets.navSpecialistsRes),
            contentDescription = "Especialistas",
            modifier = Modifier.size(22.dp)
        )
    }

    val profileIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(GudiAssets.navProfileRes),
            contentDescription = "Perfil",
            modifier = Modifier.size(22.dp)
        )
    }

    /**
     * Icons.Default is the Material alias for Icons.Filled, so these four share the filled style.
     */
    val personalInfoIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.AccountBox,
            contentDescription = "Información personal",
            modifier = Modifier.size(22.dp)
        )
    }

    val securityIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Security,
            contentDescription = "Seguridad",
            modifier = Modifier.size(22.dp)
        )
    }

    val premiumIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Star,
            contentDescription = "GUDI Premium",
            modifier = Modifier.size(22.dp)
        )
    }

    val emergencyIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ContactEmergency,
            contentDescription = "Emergencia",
            modifier = Modifier.size(22.dp)
        )
    }
}
