/*
 * Shows the specialists list with a search box, and a dialog with the chosen specialist's free
 * slots for booking. SpecialistsScreen collects the view model's state flows and passes them, with
 * callbacks, to SpecialistsScreenContent. Apart from the search query, the content composable
 * keeps no state of its own. Choosing a specialist stores its id both in saveable state and in the
 * view model, clears any booking error and loads that specialist's slots. Booking a slot leads the
 * view model to publish a payment URL. An effect opens that URL, clears it and closes the dialog.
 */
package cl.quanolio.app.specialists.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cl.quanolio.app.hiltViewModel
import cl.quanolio.app.network.model.AvailableSlotResponse
import cl.quanolio.app.network.model.SpecialistResponse
import cl.quanolio.app.payment.GudiPaymentLauncher
import cl.quanolio.app.profile.CompleteProfileActivity
import cl.quanolio.app.profile.ui.formatClp
import cl.quanolio.app.ui.components.GudiDoctorAvatar
import cl.quanolio.app.ui.components.GudiEmptyState
import cl.quanolio.app.ui.components.GudiStatusMessage
import cl.quanolio.app.ui.components.GudiStatusTone

@Composable
fun SpecialistsScreen(
    onOpenEmergency: () -> Unit,
    viewModel: SpecialistsViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val specialists by viewModel.specialists.collectAsState()
    val isLoading by viewModel.isLoadingSpecialists.collectAsState()
    val error by viewModel.specialistsError.collectAsState()
    val slots by viewModel.availableSlots.collectAsState()
    val isLoadingSlots by viewModel.isLoadingSlots.collectAsState()
    val paymentUrl by viewModel.paymentUrl.collectAsState()
    val bookingError by viewModel.bookingError.collectAsState()
    val requiresProfileCompletion by viewModel.requiresProfileCompletion.collectAsState()
    val isBooking by viewModel.isBooking.collectAsState()
    // Seeded from the view model so a selection made before the composable was recreated comes
    // back. onSelect and the payment effect keep both copies in step.
    var selectedId by rememberSaveable { mutableStateOf(viewModel.selectedSpecialistId) }

    // The checkout opens once; the booked appointment waits in the appointments tab as pending.
    LaunchedEffect(paymentUrl) {
        // The effect restarts whenever paymentUrl changes. Clearing the URL stops a fresh
        // composition, for example after rotation, from reopening the checkout with a URL that is
        // still set. Nulling both ids makes selected null, which closes the dialog.
        paymentUrl?.let {
            GudiPaymentLauncher.launch(context, it)
            viewModel.clearPaymentUrl()
            selectedId = null
            viewModel.selectedSpecialistId = null
        }
    }
    // selected is looked up by id in the current list, so the dialog only shows while that id is
    // present in specialists. onSelect(null) means dismiss and loads nothing. Slots are fetched by
    // slugOrId, while selection and booking use id.
    SpecialistsScreenContent(
        specialists = specialists,
        isLoading = isLoading,
        error = error,
        onRetry = viewModel::loadSpecialists,
        selected = specialists.firstOrNull { it.id == selectedId },
        onSelect = { specialist ->
            selectedId = specialist?.id
            viewModel.selectedSpecialistId = specialist?.id
            viewModel.clearBookingError()
            specialist?.let { viewModel.loadAvailableSlots(it.slugOrId) }
        },
        slots = slots,
        isLoadingSlots = isLoadingSlots,
        onBook = { viewModel.bookAppointment(it.id) },
        isBooking = isBooking,
        bookingError = bookingError,
        requiresProfileCompletion = requiresProfileCompletion,
        onCompleteProfile = {
            CompleteProfileActivity.startReturningToCaller(context)
        },
        onOpenEmergency = onOpenEmergency,
    )
}

/**
 * The specialists, searchable by name or specialty, and the chosen one's free slots to book. The
 * fixed pieces come from ComposableSingletons.
 */
@Composable
fun SpecialistsScreenContent(
    specialists: List<SpecialistResponse>,
    isLoading: Boolean = false,
    error: String? = null,
    onRetry: () -> Unit = {},
    selected: SpecialistResponse? = null,
    onSelect: (SpecialistResponse?) -> Unit = {},
    slots: List<AvailableSlotResponse> = emptyList(),
    isLoadingSlots: Boolean = false,
    onBook: (AvailableSlotResponse) -> Unit = {},
    isBooking: Boolean = false,
    bookingError: String? = null,
    requiresProfileCompletion: Boolean = false,
    onCompleteProfile: () -> Unit = {},
    onOpenEmergency: () -> Unit = {},
) {
    // The query lives here, not in the view model, and rememberSaveable keeps it across
    // recreation.
    var query by rememberSaveable { mutableStateOf("") }
    // A blank query shows everyone. Otherwise the trimmed query is matched case-insensitively as a
    // substring of the name or the specialty, so " cardio " matches the specialty "Cardiología".
    // The filter is recomputed on each recomposition.
    val shown = specialists.filter {
        query.isBlank() || it.nombreCompleto.contains(query.trim(), ignoreCase = true) ||
            it.especialidad.contains(query.trim(), ignoreCase = true)
    }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The weight pushes the help button to the end of the row.
            Text("Especialistas", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            OutlinedButton(onClick = onOpenEmergency) {
                ComposableSingletons.contactEmergencyIcon()
                Text("Ayuda", modifier = Modifier.padding(start = 6.dp))
            }
        }
        // The clear button appears for any non-empty query, even one of only spaces, which the
        // filter treats as blank.
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            modifier = Modifier.fillMaxWidth(),
            leadingIcon = ComposableSingletons.searchIcon,
            placeholder = ComposableSingletons.searchPlaceholder,
            trailingIcon = if (query.isNotEmpty()) {
                { IconButton(onClick = { query = "" }) { ComposableSingletons.clearSearchIcon() } }
            } else null,
            singleLine = true,
        )
        // Branch order decides what wins. A loading flag hides an error, and an error hides a
        // non-empty list. The no-results case is reached only when specialists exist but none
        // match the query.
        when {
            isLoading -> CircularProgressIndicator()
            error != null -> Column {
                GudiStatusMessage(message = error, tone = GudiStatusTone.ERROR)
                OutlinedButton(onClick = onRetry, content = ComposableSingletons.retryButtonText)
            }
            // The repository answers a failed request with an empty list, so an empty list offers
            // to try again.
            specialists.isEmpty() -> Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxWidth()) {
                GudiEmptyState("Sin especialistas disponibles", "No pudimos mostrar especialistas en este momento.")
                OutlinedButton(onClick = onRetry, content = ComposableSingletons.retryButtonText)
            }
            // The query is what emptied the list here, so the button clears the query instead of
            // reloading.
            shown.isEmpty() -> Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxWidth()) {
                GudiEmptyState("Sin resultados", "No encontramos especialistas para tu búsqueda.")
                OutlinedButton(onClick = { query = "" }, content = ComposableSingletons.clearFiltersText)
            }
            else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Items are keyed by id, which keeps each card's identity while filtering. Ids
                // must be unique, because LazyColumn rejects a repeated key.
                items(shown, key = { it.id }) { specialist -> SpecialistCard(specialist) { onSelect(specialist) } }
            }
        }
    }
    // The dialog sits outside the Column and shows whenever a specialist is selected. Both
    // dismissing it and the close icon pass null to onSelect.
    selected?.let { specialist ->
        AlertDialog(
            onDismissRequest = { onSelect(null) },
            title = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(specialist.nombreCompleto, modifier = Modifier.weight(1f))
                    IconButton(onClick = { onSelect(null) }, content = ComposableSingletons.closeIcon)
                }
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("${specialist.especialidad} · ${formatClp(specialist.precio)}")
                    if (requiresProfileCompletion) {
                        // Tapping the card runs onCompleteProfile, which in SpecialistsScreen
                        // opens CompleteProfileActivity.
                        Card(Modifier.fillMaxWidth().clickable(onClick = onCompleteProfile), content = ComposableSingletons.pendingContactCard)
                    }
                    bookingError?.let { GudiStatusMessage(message = it, tone = GudiStatusTone.ERROR) }
                    when {
                        // While slots load or a booking runs, the spinner replaces the slot rows,
                        // so no Reservar button can be tapped in the meantime.
                        isLoadingSlots || isBooking -> CircularProgressIndicator()
                        slots.isEmpty() -> Text("No hay horarios disponibles por ahora.")
                        else -> slots.forEach { slot ->
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // A missing date or time prints as empty. take(5) keeps the first
                                // five characters of the start time, so "09:30:00" shows as
                                // "09:30".
                                Text("${slot.fecha.orEmpty()} ${slot.horaInicio.orEmpty().take(5)}", modifier = Modifier.weight(1f))
                                TextButton(onClick = { onBook(slot) }) { Text("Reservar") }
                            }
                        }
                    }
                }
            },
            confirmButton = {},
        )
    }
}

@Composable
private fun SpecialistCard(specialist: SpecialistResponse, onOpen: () -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // The initials are the first letter of each of the first two words of the name, with
            // blanks from repeated spaces dropped. "Ana María Pérez" gives "AM", and an empty name
            // gives "".
            GudiDoctorAvatar(
                photoUrl = specialist.fotoUrl,
                initials = specialist.nombreCompleto.split(" ").filter { it.isNotBlank() }.take(2).joinToString("") { it.take(1) },
                contentDescription = specialist.nombreCompleto,
            )
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(specialist.nombreCompleto, fontWeight = FontWeight.Bold)
                Text(specialist.especialidad, style = MaterialTheme.typography.bodyMedium)
                Text(formatClp(specialist.precio), style = MaterialTheme.typography.bodyMedium)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    Surface(color = MaterialTheme.colorScheme.primaryContainer, shape = MaterialTheme.shapes.small, content = ComposableSingletons.ratingText)
                    Surface(color = MaterialTheme.colorScheme.secondaryContainer, shape = MaterialTheme.shapes.small, content = ComposableSingletons.verifiedText)
                }
                FilledTonalButton(onClick = onOpen, content = ComposableSingletons.viewProfileText)
            }
        }
    }
}
