/*
 * Tests ChatViewModel against the stub backend. History belongs to each user, and clearing leaves
 * only the welcome. Backend refusals set the premium, emergency-contact and consent states, and
 * transport failures become readable messages. The chat helper waits for consent loading, accepts
 * the consent unless told not to or already accepted, then waits for the welcome; sent waits until
 * loading stops.
 */
package cl.quanolio.app.chat

import cl.quanolio.app.AppTest
import cl.quanolio.app.auth.AuthViewModel
import cl.quanolio.app.chat.ui.ChatViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import stubs.backend.StubBackend

class ChatViewModelTest : AppTest() {
    private val welcome = "¡Hola! Soy Gudi. ¿En qué puedo ayudarte hoy?"

    private fun chat(accept: Boolean = true): ChatViewModel = viewModel<ChatViewModel>().also { model ->
        waitFor("consent") { !model.uiState.value.clinicalConsentLoading }
        if (accept && !model.uiState.value.clinicalConsentAccepted) {
            model.acceptClinicalConsent()
            waitFor("accepted") { model.uiState.value.clinicalConsentAccepted }
        }
        waitFor("welcome") { model.uiState.value.messages.isNotEmpty() }
    }

    private fun ChatViewModel.sent(text: String) = apply {
        sendMessage(text)
        waitFor("reply") { !uiState.value.isLoading }
    }

    @Test
    fun historyBelongsToEachUserAndClearingLeavesTheWelcome() {
        stubUser("ana@example.cl")
        stubUser("bea@example.cl")
        signIn("ana@example.cl")
        val ana = chat().sent("Hola")
        // Three messages: the welcome, the user's message and the reply.
        waitFor("stored") { ana.uiState.value.messages.size == 3 }

        viewModel<AuthViewModel>().apply { logout() }
        // The second user signs in only after the first one's server sessions are gone.
        waitFor("signed out") { backend.sessions.isEmpty() }
        signIn("bea@example.cl")
        val bea = chat()
        assertEquals(listOf(welcome), bea.uiState.value.messages.map { it.content })
        bea.sent("Buenas")
        waitFor("stored") { bea.uiState.value.messages.size == 3 }
        bea.clearChat()
        waitFor("cleared") { bea.uiState.value.messages.map { it.content } == listOf(welcome) }
        // Idling the main looper for 200 ms lets any late reload run; the list must still hold
        // only the welcome.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(listOf(welcome), bea.uiState.value.messages.map { it.content })
    }

    @Test
    fun backendRefusalsBecomeTheirPrompts() {
        val ana = stubUser()
        signIn()
        // One free message per day, so the second send is refused with the premium prompt.
        synchronized(backend) { backend.chat.addProperty("free_messages_per_day", 1) }
        val model = chat().sent("uno").sent("dos")
        assertTrue(model.uiState.value.requiresPremium)
        assertEquals("Alcanzaste el límite diario de mensajes gratuitos. Hazte Premium para conversar sin límites.", model.uiState.value.error)

        synchronized(backend) {
            backend.profiles.getValue(ana.id).premium = true
            // Premium lifts the limit, and removing the emergency phone makes the next send
            // refused for that reason instead.
            backend.profiles.getValue(ana.id).fields.remove("telefono_contacto_emergencia")
        }
        // clearError resets the shown error so the next refusal is the only one present.
        model.clearError()
        model.sent("tres")
        assertTrue(model.uiState.value.requiresEmergencyContact)

        // A new consent version on the backend turns the accepted consent back off at the next
        // send.
        synchronized(backend) { backend.chat.addProperty("consent_version", "2026-01") }
        model.sent("cuatro")
        assertFalse(model.uiState.value.clinicalConsentAccepted)
        assertEquals("Acepta el consentimiento clínico vigente para usar el chat.", model.uiState.value.clinicalConsentError)
    }

    @Test
    fun failuresAreToldInPlainWords() {
        stubUser()
        signIn()
        val model = chat()
        // While the backend is down the send fails as a connection error. After a restart without
        // reset, clearing the sessions makes the send report an expired session.
        StubBackend.stop()
        model.sent("hola")
        assertEquals("No pudimos conectar con el servidor. Revisa tu conexión a internet.", model.uiState.value.error)
        StubBackend.start(reset = false)
        synchronized(backend) { backend.sessions.clear() }
        model.sent("hola")
        assertEquals("Tu sesión ha caducado. Vuelve a iniciar sesión para continuar.", model.uiState.value.error)
    }
}
