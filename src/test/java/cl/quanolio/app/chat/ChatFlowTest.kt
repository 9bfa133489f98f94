/*
 * Walks the chat tab end to end. Accepting the clinical consent brings the welcome, and an
 * ordinary message gets a reply. Asking for a specialist offers referrals whose confirmation books
 * no appointment. A message about self-harm brings the crisis prompt and its help lines.
 */
package cl.quanolio.app.chat

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performTextInput
import cl.quanolio.app.AppTest
import org.junit.Rule
import org.junit.Test

class ChatFlowTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()
    override val composeRule get() = compose

    private fun send(text: String) {
        // hasSetTextAction must match a single node, the message input.
        compose.onNode(hasSetTextAction()).performTextInput(text)
        click("Enviar")
    }

    @Test
    fun consentThenConversationCrisisAndReferral() {
        stubUser()
        signIn()
        openTab("Chat", "Consentimiento clínico")
        click("Acepto y quiero continuar")
        awaitText("¡Hola! Soy Gudi. ¿En qué puedo ayudarte hoy?")

        send("Hoy me siento cansado")
        awaitText("Gracias por contármelo.")

        send("Creo que necesito un especialista")
        awaitText("Especialistas recomendados")
        click("Elegir")
        click("Confirmar derivación")
        awaitText("Derivación confirmada. No se reservó una cita.")
        awaitText("Ver agenda")

        send("a veces pienso en quitarme la vida")
        awaitText("No estás solo")
        awaitText("*4141")
        click("Ver líneas de ayuda")
        awaitText("Líneas de ayuda en Chile")
    }
}
