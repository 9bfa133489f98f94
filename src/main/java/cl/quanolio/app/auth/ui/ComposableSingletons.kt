/*
 * Holds the fixed pieces of a terms and conditions dialog as composable lambdas stored in values,
 * so each piece is built once when its object is first used and the same instance is handed out on
 * every recomposition. The pieces are a bold title, a scrollable body with the terms text, and a
 * confirm label. The confirm label is typed with a RowScope receiver, which matches the content
 * slot that Material 3 buttons take. No state is shared between the pieces, and they can be placed
 * in any order.
 */
package cl.quanolio.app.auth.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Composable content shared by the terms and conditions dialog
@Suppress("MemberVisibilityCanBePrivate")
internal object ComposableSingletons {
    /**
     * The nested object groups the lambdas used by the dialog, so callers reach them by a
     * qualified name.
     */
    internal object TermsAndConditionsDialogKt {
        internal val TermsTitle: @Composable () -> Unit = {
            Text("Términos y Condiciones", fontSize = 20.sp, fontWeight = FontWeight.Bold)
        }

        /**
         * The fixed 300 dp height bounds the body, and verticalScroll lets the longer text scroll
         * inside it; without the height the column would grow to fit all the text.
         * rememberScrollState keeps the scroll position across recompositions but resets it when
         * this content leaves the composition.
         */
        internal val ScrollableTerms: @Composable () -> Unit = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(300.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // One Text carries every section, split by blank lines, and a 20 sp line height
                // over 14 sp text adds spacing between lines.
                Text(
                    "1. Uso de la Aplicación y Sede Digital\n" +
                    "Al utilizar la aplicación Gudi, aceptas estar sujeto a estos términos. GUDI tiene su sede oficial en Los " +
                    "Ángeles, Región del Biobío, Chile, prestando atención de salud mental 100% online vía web y móvil. Canal " +
                    "de contacto oficial: contacto@soporte.example.\n\n" +
                    "2. Asistencia Emocional y Derivación\n" +
                    "El asistente Gudi proporciona orientación emocional inicial y derivación a profesionales acreditados. NO " +
                    "sustituye el diagnóstico clínico ni atiende urgencias vitales. Ante riesgo inminente, llama al *4141 o SAMU (131).\n\n" +
                    "3. Privacidad y Ficha Cifrada (Leyes N° 20.584 y 21.719)\n" +
                    "Toda la información médica está protegida con cifrado AES. Gudi recopila únicamente telemetría ética de uso " +
                    "(origen de apertura por notificación, ícono o widget, métricas de engagement del chat y conversión a agenda) " +
                    "para garantizar la continuidad asistencial, sin almacenar ni comercializar contenidos de conversación.\n\n" +
                    "4. Notificaciones Proactivas de Agenda\n" +
                    "La plataforma emite confirmaciones y recordatorios automáticos de tus citas (24 horas y 1 hora antes) vía " +
                    "in-app, correo y notificaciones push para resguardar la puntualidad de tus sesiones.\n\n" +
                    "5. Política de Cancelación y Reembolso\n" +
                    "Las citas canceladas con al menos 24 horas de antelación dan derecho a reembolso total. Con menos de 24 " +
                    "horas o en caso de inasistencia, no aplica reembolso conforme al encuadre clínico reservado.",
                    fontSize = 14.sp,
                    lineHeight = 20.sp
                )
            }
        }

        /**
         * The RowScope receiver means this lambda can only be invoked inside a row-like slot.
         */
        internal val ConfirmText: @Composable RowScope.() -> Unit = {
            Text("Entendido", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
        }
    }
}
