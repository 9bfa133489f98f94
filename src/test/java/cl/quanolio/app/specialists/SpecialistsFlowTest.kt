/*
 * Drives the specialists tab end to end against the stub backend. Booking a listed slot opens an
 * external checkout and leaves one unpaid appointment for the user. The search filters and clears
 * the list. A profile missing its emergency phone blocks booking with a link to the completion
 * form. A slot taken behind the screen's back is refused without creating an appointment. The list
 * also recovers through Reintentar after the backend is restarted.
 */
package cl.quanolio.app.specialists

import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import cl.quanolio.app.AppTest
import cl.quanolio.app.profile.CompleteProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import stubs.backend.StubBackend

class SpecialistsFlowTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()
    override val composeRule get() = compose

    /**
     * Opens the tab and waits for the given text, which is the empty-list message when the backend
     * is down.
     */
    private fun specialistsTab(first: String = "Dra. Sofía Rojas Muñoz") = openTab("Especialistas", first)

    @Test
    fun bookASlotAndTheAppointmentWaitsForPaymentThenSearch() {
        val account = stubUser()
        signIn()
        specialistsTab()
        click("Ver Perfil y Horarios")
        // Waits for the date of specialist 1's first backend slot, so the list the Reservar button
        // belongs to has loaded.
        val slot = backend.slots.first { it.specialistId == 1 }
        awaitText(slot.start.toLocalDate().toString())
        click("Reservar")
        val checkout = awaitStarted()
        assertEquals(Intent.ACTION_VIEW, checkout.action)
        assertEquals("/gateway/checkout", checkout.data!!.path)
        // Booking creates exactly one appointment, for this user on that slot, still waiting for
        // payment.
        val cita = backend.citas.single()
        assertEquals(account.id, cita.userId)
        assertEquals(slot.id, cita.slot.id)
        assertEquals("Pendiente de Pago", cita.estado)

        // The search field is the only set-text node here; psiquiatra hides the first specialist
        // and keeps the other.
        compose.onNode(hasSetTextAction()).performTextInput("psiquiatra")
        waitFor("filtered") { !shown("Dra. Sofía Rojas Muñoz") && shown("Dr. Pablo Orellana Vega") }
        // performTextInput adds to the existing text, so the field is cleared before the next
        // search.
        compose.onNodeWithContentDescription("Limpiar búsqueda").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("neurocirugía")
        awaitText("Sin resultados")
        click("Limpiar filtros")
        awaitText("Dra. Sofía Rojas Muñoz")

        click("Citas")
        awaitText("Pendiente de Pago")
    }

    @Test
    fun bookingWithoutEmergencyContactAsksToCompleteTheProfile() {
        val account = stubUser()
        // Removing only the contact phone is enough to block the booking.
        synchronized(backend) { backend.profiles.getValue(account.id).fields.remove("telefono_contacto_emergencia") }
        signIn()
        specialistsTab()
        click("Ver Perfil y Horarios")
        click("Reservar")
        awaitText("Debes completar tu RUT y contacto de emergencia antes de reservar una cita.")
        // The prompt's action opens the profile-completion form.
        click("Contacto de emergencia pendiente")
        assertEquals(CompleteProfileActivity::class.java.name, awaitStarted().component?.className)
    }

    @Test
    fun aSlotTakenMeanwhileIsTold() {
        val account = stubUser()
        signIn()
        specialistsTab()
        click("Ver Perfil y Horarios")
        awaitText("Reservar")
        // Gives the slot a cita id after the list is shown, so the booking meets a slot the screen
        // still offers but is already taken.
        synchronized(backend) { backend.slots.first { it.specialistId == 1 }.citaId = -1 }
        click("Reservar")
        awaitText("Este horario ya fue reservado. Elige otro.")
        // The refused booking leaves no appointment for this user.
        assertEquals(emptyList<Any>(), backend.citas.filter { it.userId == account.id })
    }

    @Test
    fun withTheBackendDownTheListOffersToTryAgain() {
        stubUser()
        signIn()
        // Stopped before the tab opens, so the first list load fails and the screen shows its
        // empty text.
        StubBackend.stop()
        specialistsTab(first = "Sin especialistas disponibles")
        StubBackend.start(reset = false)
        click("Reintentar")
        awaitText("Dra. Sofía Rojas Muñoz")
    }
}
