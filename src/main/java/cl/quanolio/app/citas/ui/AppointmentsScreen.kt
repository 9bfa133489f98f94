/*
 * Shows the user's appointments, split into upcoming and past, with cancel, pay, reschedule and
 * join actions taken from CitasUiState. AppointmentsScreen collects the view model's state,
 * launches the payment checkout when a URL appears and starts the video call activity.
 * AppointmentsScreenContent only reads state and reports clicks. sessionEntryStatus decides
 * whether the join button is enabled and what it says, based on the appointment's date, times and
 * confirmation. The pending cancel confirmation is kept in local state, while the reschedule
 * dialog follows the view model's reschedulingCita, slots and busy flags.
 */
package cl.quanolio.app.citas.ui

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cl.quanolio.app.citas.CitasUiState
import cl.quanolio.app.citas.CitasViewModel
import cl.quanolio.app.hiltViewModel
import cl.quanolio.app.network.model.CitaResponse
import cl.quanolio.app.payment.GudiPaymentLauncher
import cl.quanolio.app.reminders.AppointmentReminderPolicy
import cl.quanolio.app.ui.components.GudiEmptyState
import cl.quanolio.app.videollamada.VideoCallActivity

/**
 * Only an estado exactly equal to this text shows the pay button and makes the appointment
 * cancellable without being confirmed.
 */
private const val PENDING_PAYMENT = "Pendiente de Pago"

/**
 * Whether the video call of an appointment can be joined at nowEpochMillis: from 15 minutes before
 * it starts until it ends (its end time, or an hour after the start).
 */
fun sessionEntryStatus(cita: CitaResponse, nowEpochMillis: Long = System.currentTimeMillis()): SessionEntryStatus {
    // A missing or unparseable date or start time, or an appointment that is not confirmed,
    // returns a disabled status before any time is compared.
    val start = AppointmentReminderPolicy.parseAppointmentDateTime(cita.fecha, cita.horaInicio)
    if (start == null || !AppointmentReminderPolicy.isAppointmentConfirmed(cita)) {
        return SessionEntryStatus(isAvailable = false, isLive = false, label = "Videollamada no disponible")
    }
    val startMillis = start.toInstant().toEpochMilli()
    // An end time of day before the start is on the next day (a session across midnight).
    val endMillis = AppointmentReminderPolicy.parseAppointmentDateTime(cita.fecha, cita.horaFin)
        ?.let { end -> if (end.isAfter(start)) end else end.plusDays(1) }
        ?.toInstant()?.toEpochMilli() ?: (startMillis + 60 * 60 * 1000L)
    val opensAt = startMillis - 15 * 60 * 1000L
    // The upper bound of each range is exclusive. For example, with a start at 10:00 and an end at
    // 10:50, the call is closed until 9:45, joinable but not live from 9:45 to 9:59, live from
    // 10:00 to 10:49, and finished from 10:50. At exactly 10:00 it is already live.
    return when {
        nowEpochMillis < opensAt -> SessionEntryStatus(false, false, "Disponible 15 minutos antes")
        nowEpochMillis < startMillis -> SessionEntryStatus(true, false, "Unirse a la videollamada")
        nowEpochMillis < endMillis -> SessionEntryStatus(true, true, "Sesión en curso: unirse")
        else -> SessionEntryStatus(false, false, "Sesión finalizada")
    }
}

@Composable
fun AppointmentsScreen(
    onOpenEmergency: () -> Unit,
    viewModel: CitasViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // The effect is keyed on checkoutUrl, so it runs once per new URL. Clearing the URL right
    // after the launch sets the key back to null, so recomposition does not relaunch checkout,
    // while a later identical URL still launches.
    LaunchedEffect(state.checkoutUrl) {
        state.checkoutUrl?.let {
            GudiPaymentLauncher.launch(context, it)
            viewModel.clearResumePaymentUrl()
        }
    }
    // The video call activity receives both the uuid and the numeric id of the appointment as
    // extras.
    AppointmentsScreenContent(
        state = state,
        onCancel = viewModel::cancelarCita,
        onResumePayment = viewModel::resumePayment,
        onReschedule = viewModel::startReschedule,
        onConfirmReschedule = viewModel::confirmReschedule,
        onDismissReschedule = viewModel::dismissReschedule,
        onJoinVideoCall = { cita ->
            context.startActivity(
                Intent(context, VideoCallActivity::class.java)
                    .putExtra("CITA_UUID", cita.uuid)
                    .putExtra("CITA_ID", cita.id)
            )
        },
        onRetry = viewModel::loadCitas,
        onMessageShown = viewModel::clearUserMessage,
        onOpenEmergency = onOpenEmergency,
    )
}

/** The appointments, upcoming first, each with the actions its state allows. */
@Composable
fun AppointmentsScreenContent(
    state: CitasUiState,
    onCancel: (CitaResponse) -> Unit = {},
    onResumePayment: (CitaResponse) -> Unit = {},
    onReschedule: (CitaResponse) -> Unit = {},
    onConfirmReschedule: (Int) -> Unit = {},
    onDismissReschedule: () -> Unit = {},
    onJoinVideoCall: (CitaResponse) -> Unit = {},
    onRetry: () -> Unit = {},
    onMessageShown: () -> Unit = {},
    onOpenEmergency: () -> Unit = {},
) {
    // The snackbar host is remembered across recompositions. showSnackbar suspends until the
    // snackbar is dismissed or times out, so onMessageShown clears the message only after it has
    // been seen. A new message arriving meanwhile cancels the effect and restarts it.
    val snackbarHostState = remember { SnackbarHostState() }
    LaunchedEffect(state.userMessage) {
        state.userMessage?.let {
            snackbarHostState.showSnackbar(it)
            onMessageShown()
        }
    }
    // The appointment awaiting cancel confirmation uses plain remember, so it is lost on rotation,
    // unlike the reschedule choice.
    var toCancel by remember { mutableStateOf<CitaResponse?>(null) }
    // now is read once per composition and passed to every card, so the split and all join
    // statuses use the same instant. They change only when the screen recomposes.
    val now = System.currentTimeMillis()
    // An appointment goes to past if its start cannot be parsed or if it started more than an hour
    // ago. For example, one starting at 10:00 stays upcoming until 11:00.
    val (past, upcoming) = state.citas.partition { cita ->
        val start = AppointmentReminderPolicy.parseAppointmentDateTime(cita.fecha, cita.horaInicio)
        start == null || start.toInstant().toEpochMilli() < now - 60 * 60 * 1000L
    }
    Box(Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Mis citas", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                TextButton(onClick = onOpenEmergency) { Text("Ayuda inmediata", color = MaterialTheme.colorScheme.error) }
            }
            when {
                // The loading spinner replaces content only while the list is empty, so a refresh
                // keeps the existing cards. An empty list with an error offers a retry, and an
                // empty list without an error invites the user to book.
                state.isLoading && state.citas.isEmpty() -> CircularProgressIndicator()
                state.citas.isEmpty() && state.userMessageIsError -> Column {
                    GudiEmptyState("No pudimos cargar tus citas", "Revisa tu conexión e inténtalo de nuevo.")
                    OutlinedButton(onClick = onRetry) { Text("Reintentar") }
                }
                state.citas.isEmpty() -> GudiEmptyState("Aún no tienes citas", "Reserva una hora con un especialista.")
                else -> {
                    if (upcoming.isNotEmpty()) Text("Próximas", style = MaterialTheme.typography.titleMedium)
                    // Cancel on an upcoming card only sets toCancel, which opens the confirmation
                    // dialog instead of cancelling right away.
                    upcoming.forEach { cita ->
                        AppointmentCard(cita, state, now, { toCancel = cita }, onResumePayment, onReschedule, onJoinVideoCall)
                    }
                    if (past.isNotEmpty()) Text("Anteriores", style = MaterialTheme.typography.titleMedium)
                    // Past cards get no-op callbacks and actions = false, so they show information
                    // only.
                    past.forEach { cita -> AppointmentCard(cita, state, now, {}, {}, {}, {}, actions = false) }
                }
            }
        }
        SnackbarHost(snackbarHostState, modifier = Modifier.align(Alignment.BottomCenter))
    }
    // Confirming clears toCancel before calling onCancel, so the dialog closes at once while the
    // view model performs the cancellation.
    toCancel?.let { cita ->
        AlertDialog(
            onDismissRequest = { toCancel = null },
            title = { Text("¿Cancelar esta cita?") },
            text = { Text("Puedes cancelar sin costo hasta 24 horas antes de la sesión.") },
            confirmButton = {
                Button(onClick = {
                    toCancel = null
                    onCancel(cita)
                }) { Text("Sí, cancelar") }
            },
            dismissButton = { TextButton(onClick = { toCancel = null }) { Text("Volver") } },
        )
    }
    // The dialog stays open for as long as the view model holds a reschedulingCita.
    state.reschedulingCita?.let { cita ->
        RescheduleDialog(cita, state, onConfirmReschedule, onDismissReschedule)
    }
}

@Composable
private fun AppointmentCard(
    cita: CitaResponse,
    state: CitasUiState,
    now: Long,
    onCancel: (CitaResponse) -> Unit,
    onResumePayment: (CitaResponse) -> Unit,
    onReschedule: (CitaResponse) -> Unit,
    onJoinVideoCall: (CitaResponse) -> Unit,
    actions: Boolean = true,
) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // medico is shown first, falling back to medicoNombre and then to an empty string. The
            // start time is cut to five characters, so "10:30:00" shows as "10:30".
            Text(cita.medico ?: cita.medicoNombre.orEmpty(), fontWeight = FontWeight.Bold)
            cita.especialidad?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
            Text("${cita.fecha.orEmpty()} · ${cita.horaInicio.orEmpty().take(5)}")
            Text(cita.estado.orEmpty(), style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.primary)
            // Past cards stop here, after the information lines.
            if (!actions) return@Column
            // busy disables the pay, cancel and reschedule buttons of this card only, while a
            // cancellation or payment resume runs for its id.
            val busy = state.cancelingCitaId == cita.id || state.resumingPaymentCitaId == cita.id
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A pending-payment appointment shows pay and cancel, and a confirmed one shows
                // cancel, reschedule and the join button. An estado that is neither shows no
                // action buttons.
                if (cita.estado == PENDING_PAYMENT) {
                    Button(onClick = { onResumePayment(cita) }, enabled = !busy) { Text("Pagar") }
                }
                if (cita.estado == PENDING_PAYMENT || AppointmentReminderPolicy.isAppointmentConfirmed(cita)) {
                    OutlinedButton(onClick = { onCancel(cita) }, enabled = !busy) { Text("Cancelar") }
                }
                if (AppointmentReminderPolicy.isAppointmentConfirmed(cita)) {
                    OutlinedButton(onClick = { onReschedule(cita) }, enabled = !busy) { Text("Reagendar") }
                }
            }
            // The join label and enabled state come from sessionEntryStatus, evaluated at the same
            // now that was used to split the list.
            if (AppointmentReminderPolicy.isAppointmentConfirmed(cita)) {
                val entry = sessionEntryStatus(cita, now)
                Button(onClick = { onJoinVideoCall(cita) }, enabled = entry.isAvailable) { Text(entry.label) }
            }
        }
    }
}

@Composable
private fun RescheduleDialog(
    cita: CitaResponse,
    state: CitasUiState,
    onConfirm: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // The selection is keyed on cita.id, so opening the dialog for another appointment starts with
    // no slot chosen. rememberSaveable keeps the choice across rotation.
    var chosen by rememberSaveable(cita.id) { mutableStateOf<Int?>(null) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Reagendar cita") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // The spinner shows while slots load, and a message shows when there are none.
                // Otherwise each slot is a button with a filled or empty marker. Confirm stays
                // disabled until a slot is chosen and while a confirmation is in progress.
                when {
                    state.isRescheduling -> CircularProgressIndicator()
                    state.availableSlots.isEmpty() -> Text("No hay otros horarios disponibles.")
                    else -> state.availableSlots.forEach { slot ->
                        TextButton(onClick = { chosen = slot.id }) {
                            Text(
                                (if (chosen == slot.id) "● " else "○ ") +
                                    "${slot.fecha.orEmpty()} ${slot.horaInicio.orEmpty().take(5)}",
                            )
                        }
                    }
                }
            }
        },
        confirmButton = {
            Button(onClick = { chosen?.let(onConfirm) }, enabled = chosen != null && !state.isConfirmingReschedule) {
                Text("Confirmar")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cerrar") } },
    )
}
