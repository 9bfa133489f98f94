/*
 * Exercises the appointments tab against the stub backend, with appointments seeded through
 * stubCita. The list follows server changes published on the event stream. Cancelling frees the
 * slot and cancels the one-hour reminder, which is unique work named after the appointment uuid.
 * Cancelling within 24 hours is refused. A pending payment opens the gateway checkout as a VIEW
 * intent, rescheduling moves the appointment to a free slot and frees the old one, and a session
 * in progress offers to join the video call.
 */
package cl.quanolio.app.citas

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.work.WorkInfo
import androidx.work.WorkManager
import cl.quanolio.app.AppTest
import cl.quanolio.app.videollamada.VideoCallActivity
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import stubs.backend.CitasRoutes
import stubs.backend.SANTIAGO
import stubs.backend.Slot
import stubs.backend.StreamEvent
import stubs.backend.StubBackend

class AppointmentsFlowTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()
    override val composeRule get() = compose

    private fun appointmentsTab() = openTab("Citas", "Mis citas")

    /** A slot of specialist 1 that starts hoursAhead from now. */
    private fun slotIn(hoursAhead: Long): Slot = synchronized(backend) {
        // The time is taken in the stub's SANTIAGO zone and truncated to the minute. The 50-minute
        // slot is registered with the backend.
        val start = LocalDateTime.now(SANTIAGO).plusHours(hoursAhead).withSecond(0).withNano(0)
        Slot(backend.newId(), 1, start, start.plusMinutes(50)).also { backend.slots += it }
    }

    /**
     * get() blocks on WorkManager's future and yields one state per work item under that unique
     * name.
     */
    private fun reminderStates(uuid: String) = WorkManager.getInstance(app)
        .getWorkInfosForUniqueWork("appointment_reminder_1h_$uuid").get().map { it.state }

    @Test
    fun listFollowsTheBackendsEventsAndCancelsAheadOf24Hours() {
        val account = stubUser()
        val cita = stubCita(account.id)
        signIn()
        appointmentsTab()
        awaitText("Confirmada")
        // Exactly one reminder is enqueued for the appointment.
        waitFor("reminders") { reminderStates(cita.uuid) == listOf(WorkInfo.State.ENQUEUED) }

        // A change on the backend arrives through the event stream.
        synchronized(backend) { cita.estado = "Reagendado" }
        // The event has an empty payload, so the new state can only appear through a reload.
        StubBackend.publish(StreamEvent(account.id, null, "appointment_updated", "{}"))
        awaitText("Reagendado")

        click("Cancelar")
        click("Sí, cancelar")
        awaitText("Cita cancelada exitosamente. El horario ha sido liberado.")
        assertEquals("Cancelada", cita.estado)
        // Cancelling released the slot.
        assertTrue(cita.slot.free)
        waitFor("reminders cancelled") { reminderStates(cita.uuid) == listOf(WorkInfo.State.CANCELLED) }
    }

    @Test
    fun insideTheLast24HoursCancellingIsRefused() {
        val account = stubUser()
        // Moves the appointment to a slot five hours ahead, inside the 24-hour window, and links
        // the slot back to it.
        stubCita(account.id).also { synchronized(backend) { it.slot = slotIn(5).also { slot -> slot.citaId = it.id } } }
        signIn()
        appointmentsTab()
        click("Cancelar")
        click("Sí, cancelar")
        awaitText("Solo puedes cancelar tu cita con al menos 24 horas de anticipación.")
        assertEquals("Confirmada", backend.citas.single().estado)
    }

    @Test
    fun aPendingPaymentIsResumedAndAConfirmedOneRescheduled() {
        val account = stubUser()
        stubCita(account.id, estado = CitasRoutes.PENDING_PAYMENT)
        val confirmed = stubCita(account.id)
        signIn()
        appointmentsTab()
        click("Pagar")
        val checkout = awaitStarted()
        assertEquals(Intent.ACTION_VIEW, checkout.action)
        // Payment opens outside the app on the gateway's checkout path.
        assertEquals("/gateway/checkout", checkout.data!!.path)

        val previous = confirmed.slot
        click("Reagendar")
        // The first free slot of the same specialist; its label is ○ followed by its date and
        // time.
        val target = backend.slots.first { it.specialistId == 1 && it.free }
        awaitText("○ ${target.start.toLocalDate()} ${target.start.toLocalTime()}")
        click("○ ${target.start.toLocalDate()} ${target.start.toLocalTime()}")
        click("Confirmar")
        awaitText("¡Cita reagendada exitosamente!")
        assertEquals(target.id, confirmed.slot.id)
        // The slot the appointment left is free again.
        assertTrue(previous.free)
    }

    @Test
    fun joiningOpensTheVideoCallOnceItIsOpen() {
        val account = stubUser()
        // A slot starting now makes the session current, so the join button shows.
        val cita = stubCita(account.id).also { synchronized(backend) { it.slot = slotIn(0).also { slot -> slot.citaId = it.id } } }
        signIn()
        appointmentsTab()
        click("Sesión en curso: unirse")
        val call = awaitStarted()
        assertEquals(VideoCallActivity::class.java.name, call.component?.className)
        // The call screen receives both the uuid and the numeric id as extras.
        assertEquals(cita.uuid, call.getStringExtra("CITA_UUID"))
        assertEquals(cita.id, call.getIntExtra("CITA_ID", -1))
    }
}
