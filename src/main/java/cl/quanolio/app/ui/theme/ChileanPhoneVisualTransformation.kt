/*
 * Shows raw input with a "+56 " prefix and spaces before the second and sixth characters, without
 * changing the stored text. filter builds the display string, then fills two lookup arrays that
 * map cursor offsets in each direction. The returned OffsetMapping reads those arrays with clamped
 * indices.
 */
package cl.quanolio.app.ui.theme

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

class ChileanPhoneVisualTransformation : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val raw = text.text
        // Empty text gets no prefix, so the identity mapping stays correct.
        if (raw.isEmpty()) return TransformedText(text, OffsetMapping.Identity)

        // For "912345678" this builds "+56 9 1234 5678".
        val out = buildString {
            append("+56 ")
            for (i in raw.indices) {
                when (i) {
                    1 -> append(' ')
                    5 -> append(' ')
                }
                append(raw[i])
            }
        }

        val prefixLen = "+56 ".length

        // Each array has one extra slot so the offset just past the last character also maps.
        val o2t = IntArray(raw.length + 1)
        val t2o = IntArray(out.length + 1)

        // Map transformed -> original for the prefix (entire prefix maps to 0).
        for (t in 0 until prefixLen) t2o[t] = 0

        var o = 0
        var t = prefixLen
        // Walks both strings in step. A separator space maps back to the index of the next
        // original character, so a cursor there lands before that character.
        while (o < raw.length && t < out.length) {
            // Transformed char can be a separator space.
            if (out[t] == ' ') {
                t2o[t] = o
                t++
                continue
            }
            // Transformed char corresponds to the original char.
            o2t[o] = t
            t2o[t] = o
            o++
            t++
        }

        // End mappings.
        o2t[raw.length] = out.length
        // Offsets past the last mapped character map to the end of the original.
        for (t2 in t..out.length) t2o[t2] = raw.length

        return TransformedText(
            text = AnnotatedString(out),
            offsetMapping = object : OffsetMapping {
                override fun originalToTransformed(offset: Int): Int {
                    val idx = offset.coerceIn(0, raw.length)
                    return o2t[idx]
                }

                override fun transformedToOriginal(offset: Int): Int {
                    val idx = offset.coerceIn(0, out.length)
                    return t2o[idx]
                }
            }
        )
    }
}
