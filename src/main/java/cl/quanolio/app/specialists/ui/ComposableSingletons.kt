/*
 * Holds capture-free composable lambdas for the specialists screen as values in one object:
 * search-field icons and placeholder, button labels, rating and verification badges, and a pending
 * emergency-contact card. Each property is a val, so every read returns the same lambda instance
 * instead of a new one per recomposition. Slots typed with a RowScope receiver fit button-style
 * content parameters, and the ColumnScope slot fits column-based card content. All visible text is
 * fixed Spanish copy, and colours come from MaterialTheme at composition time, so they follow the
 * active theme.
 */
package cl.quanolio.app.specialists.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContactEmergency
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cl.quanolio.app.ui.theme.tabular

/** Stable singleton slots for lambdas without captures, matching generated Compose output. */
internal object ComposableSingletons {
    /**
     * The tint is read from the theme when the icon composes, not when the object is created, so
     * theme changes still apply.
     */
    internal val searchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = "Buscar",
            tint = MaterialTheme.colorScheme.primary
        )
    }

    internal val searchPlaceholder: @Composable () -> Unit = { Text("Buscar por nombre o especialidad...", fontSize = 14.sp) }

    internal val clearSearchIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Close, contentDescription = "Limpiar búsqueda")
    }

    internal val contactEmergencyIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.ContactEmergency, contentDescription = "Ayuda inmediata", modifier = Modifier.size(18.dp))
    }

    /**
     * The RowScope receiver matches content slots typed RowScope.() -> Unit, such as Material 3
     * button content.
     */
    internal val retryButtonText: @Composable RowScope.() -> Unit = { Text("Reintentar") }

    internal val clearFiltersText: @Composable RowScope.() -> Unit = { Text("Limpiar filtros") }

    internal val viewProfileText: @Composable RowScope.() -> Unit = { Text("Ver Perfil y Horarios", color = MaterialTheme.colorScheme.onPrimaryContainer, fontSize = 13.sp, fontWeight = FontWeight.SemiBold) }

    internal val closeIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Close, contentDescription = "Cerrar")
    }

    /**
     * The score and review count are literals, not data. The explicit fontSize and fontWeight
     * override those fields of the labelSmall-based style passed below.
     */
    internal val ratingText: @Composable () -> Unit = {
        Text(
            "★ 5.0 (36 opiniones)",
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.labelSmall.tabular()
        )
    }

    /**
     * It uses the same 10 by 4 dp padding and 12 sp semibold text as the rating badge, so the two
     * badges line up in size.
     */
    internal val verifiedText: @Composable () -> Unit = { Text("✓ Verificado GUDI", modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp), color = MaterialTheme.colorScheme.onSecondaryContainer, fontSize = 12.sp, fontWeight = FontWeight.SemiBold) }

    /**
     * Runs inside a caller's column scope but lays out its content as a single padded row.
     */
    internal val pendingContactCard: @Composable ColumnScope.() -> Unit = {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The error tint marks this card as a warning, unlike the other icons.
            Icon(Icons.Default.Warning, contentDescription = "Aviso", modifier = Modifier.size(24.dp), tint = MaterialTheme.colorScheme.error)
            Spacer(Modifier.width(10.dp))
            // Weight 1f gives this column the leftover width, so long text wraps and the trailing
            // "Completar →" label is not pushed off the row.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text("Contacto de emergencia pendiente", color = MaterialTheme.colorScheme.onSecondaryContainer, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(2.dp))
                Text("Completa tus datos de emergencia para poder reservar.", color = MaterialTheme.colorScheme.onSecondaryContainer, fontSize = 11.sp)
            }
            // The label has no click handler of its own.
            Text("Completar →", color = MaterialTheme.colorScheme.onSecondaryContainer, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
    }
}
