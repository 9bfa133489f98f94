package cl.quanolio.app.ui.theme

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Inserta un guion antes del DV en el RUT (ej. 76543210-1).
 * Con menos de 8 caracteres el texto se muestra sin cambios; se usan como máximo
 * 9 caracteres útiles (cuerpo + dígito verificador).
 */
class RutVisualTransformation : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val raw = text.text
        // Below 8 characters, text and cursor offsets pass through unchanged.
        if (raw.length < 8) return TransformedText(text, OffsetMapping.Identity)
        // Keeps digits and K, uppercases k, and caps at 9, so "765432101" shows as "76543210-1".
        val clean = raw.filter { it.isDigit() || it == 'K' || it == 'k' }.uppercase().take(9)
        val body = clean.dropLast(1)
        val dv = clean.last()
        val formatted = "$body-$dv"
        val bodyLen = body.length
        // Raw positions of the characters kept in clean: offsets count only those, so dots, a
        // hyphen or digits past the ninth in the raw text map inside the shown text.
        val kept = raw.indices.filter { raw[it].isDigit() || raw[it] == 'K' || raw[it] == 'k' }.take(clean.length)
        // With bodyLen 8, original offset 9 maps to 10. Transformed offsets 8 and 9, either side
        // of the hyphen, both map back to 8.
        val mapping = object : OffsetMapping {
            override fun originalToTransformed(offset: Int): Int {
                val o = kept.count { it < offset.coerceIn(0, raw.length) }
                // Hasta el final del cuerpo va igual; después, se suma el guion.
                return if (o <= bodyLen) o else o + 1
            }

            override fun transformedToOriginal(offset: Int): Int {
                val t = offset.coerceIn(0, formatted.length)
                // Posición del guion = bodyLen; restamos 1 para índices tras el guion.
                val c = if (t <= bodyLen) t else t - 1
                return kept.getOrElse(c) { raw.length }
            }
        }
        return TransformedText(AnnotatedString(formatted), mapping)
    }
}
