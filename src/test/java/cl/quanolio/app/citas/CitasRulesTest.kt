/*
 * Checks two appointment rules: how resuming a pending payment chooses its checkout link, and how
 * long a session that ends after midnight can still be joined. For payments, the helpers build the
 * view model and wait for its first load. They then call resumePayment and read back one outcome
 * at a time, either a link or a message. Each outcome is cleared before the next call. Stopping
 * the stub backend moves the model from the backend's answer to the cita's stored preferenciaId.
 */
package cl.quanolio.app.citas

import cl.quanolio.app.AppTest
import cl.quanolio.app.citas.ui.sessionEntryStatus
import cl.quanolio.app.network.model.CitaResponse
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.backend.CitasRoutes
import stubs.backend.SANTIAGO
import stubs.backend.StubBackend

class CitasRulesTest : AppTest() {
    /**
     * Returns the model only after its first load has finished, so uiState.citas is filled before
     * a test takes single() from it.
     */
    private fun citas(): CitasViewModel = viewModel<CitasViewModel>().also { model ->
        waitFor("loaded") { !model.uiState.value.isLoading }
    }

    private fun CitasViewModel.resumed(cita: CitaResponse): CitasUiState {
        resumePayment(cita)
        // The call counts as done once no cita is resuming and either a link or a message has been
        // set; waiting on only one of them would hang whenever the other outcome comes back.
        waitFor("resumed") { uiState.value.resumingPaymentCitaId == null && (uiState.value.checkoutUrl != null || uiState.value.userMessage != null) }
        // The state is captured first and both outputs are then cleared, so the next resumed call
        // cannot read a stale link or message.
        return uiState.value.also { clearResumePaymentUrl(); clearUserMessage() }
    }

    @Test
    fun resumingAPaymentPrefersTheBackendsLinkThenTheStoredPreference() {
        val account = stubUser()
        stubCita(account.id, estado = CitasRoutes.PENDING_PAYMENT)
        signIn()
        val model = citas()
        val pending = model.uiState.value.citas.single()
        assertTrue(model.resumed(pending).checkoutUrl!!.startsWith("${StubBackend.baseUrl}/gateway/checkout?pref_id="))

        // Not pending any more: the backend's reason is told.
        synchronized(backend) { backend.citas.single().estado = "Cancelada" }
        assertEquals("Esta cita no tiene un pago pendiente.", model.resumed(pending.copy(preferenciaId = null)).userMessage)

        StubBackend.stop()
        // The event stream's reconnection reloads the list first and tells it failed; its next try is a second away.
        waitFor("stream reload") { model.uiState.value.userMessage?.startsWith("No pudimos actualizar") == true }
        model.clearUserMessage()
        // With the backend down, the link is built from the cita's own preferenciaId.
        assertEquals("https://www.mercadopago.cl/checkout/v1/redirect?pref_id=${pending.preferenciaId}", model.resumed(pending).checkoutUrl)
        // With preferenciaId null there is nothing to fall back on, so a message is given instead
        // of a link.
        assertEquals("No fue posible retomar el pago de esta reserva.", model.resumed(pending.copy(preferenciaId = null)).userMessage)
    }

    @Test
    fun aSessionAcrossMidnightCanBeJoinedUntilItEnds() {
        // The session starts at 23:30 on the 10th and ends at 00:20, which falls on the 11th. So
        // 00:10 on the 11th is inside it and 00:25 is after its end.
        val cita = CitaResponse(1, "u-1", "Dra. Rojas", "Psicología", "2026-03-10", "23:30", "Confirmada", null, null, horaFin = "00:20")
        // Turns a local wall-clock time in the SANTIAGO zone into epoch milliseconds, the clock
        // value that sessionEntryStatus takes.
        fun at(time: String) = LocalDateTime.parse(time).atZone(SANTIAGO).toInstant().toEpochMilli()
        assertEquals("Sesión en curso: unirse", sessionEntryStatus(cita, at("2026-03-11T00:10")).label)
        assertEquals("Sesión finalizada", sessionEntryStatus(cita, at("2026-03-11T00:25")).label)
    }
}
