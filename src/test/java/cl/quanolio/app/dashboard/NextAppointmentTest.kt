/*
 * Checks which appointment HomeViewModel.selectNextActiveAppointment picks as the next one, based
 * on each appointment's state, date and time.
 */
package cl.quanolio.app.dashboard

import cl.quanolio.app.network.model.CitaResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class NextAppointmentTest {
    /**
     * Builds a CitaResponse in which only the id, date, time and state vary.
     */
    private fun cita(id: Int, fecha: String?, hora: String?, estado: String) =
        CitaResponse(id, null, "Dr", "Psicología", fecha, hora, estado, null, null)

    @Test
    fun theEarliestActiveAppointmentIsTheNextOne() {
        val citas = listOf(
            cita(1, "2026-12-20", "10:00:00", "Cancelada"),
            cita(2, "2026-12-21", "09:00:00", "Confirmada"),
            cita(3, "2026-12-20", "11:00:00", "Pendiente de Pago"),
            cita(4, "2026-12-20", "10:30:00", "Finalizada"),
            cita(5, "2026-12-20", "11:00:00", "Reagendado"),
        )
        // The cancelled and finished appointments are skipped even where they come earlier. Of the
        // rest, id 3 on 2026-12-20 at 11:00 is picked ahead of id 2 on the 21st.
        assertEquals(3, HomeViewModel.selectNextActiveAppointment(citas)?.id)
        // Without ids 3 and 5, id 2 is the only active appointment left, so it is chosen even
        // though ids 1 and 4 fall a day earlier.
        assertEquals(2, HomeViewModel.selectNextActiveAppointment(citas.filter { it.id != 3 && it.id != 5 })?.id)
        // When only cancelled appointments remain, there is no next appointment and the result is
        // null.
        assertNull(HomeViewModel.selectNextActiveAppointment(citas.filter { it.estado == "Cancelada" }))
    }
}
