/*
 * Checks the Chilean form helpers: RUT check-digit validation and normalising, and two Compose
 * visual transformations. One puts the dash before a RUT's check digit. The other shows a
 * nine-digit mobile number as "+56 9 1234 5678". The transformation tests also pin the offset
 * mapping both ways, which decides where the cursor sits in the shown text.
 */
package cl.quanolio.app.ui

import androidx.compose.ui.text.AnnotatedString
import cl.quanolio.app.ui.theme.ChileanPhoneVisualTransformation
import cl.quanolio.app.ui.theme.RutVisualTransformation
import cl.quanolio.app.ui.theme.formatRut
import cl.quanolio.app.ui.theme.isRutValid
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FormRulesTest {
    @Test
    fun rutCheckDigit() {
        // The valid cases follow the modulo-11 RUT rule. For 12345678, the digits from the right
        // are multiplied by 2, 3, 4, 5, 6, 7, 2, 3 and summed to 138; 138 mod 11 is 6, and 11 - 6
        // gives 5. A result of 10 is written K, as for 10000013, and a result of 11 is written 0,
        // as for 10000004.
        assertTrue("12345678-5".isRutValid())
        assertTrue("11.111.111-1".isRutValid())
        assertTrue("10000013-K".isRutValid())
        assertTrue("10000013-k".isRutValid())
        assertTrue("10000004-0".isRutValid())
        assertFalse("12345678-9".isRutValid())
        assertFalse("1234567A-5".isRutValid())
        assertFalse("5".isRutValid())
        assertEquals("12345678-5", formatRut("12.345.678-5"))
        assertEquals("10000013-K", formatRut("10000013k"))
    }

    @Test
    fun rutTransformationInsertsTheDash() {
        val short = RutVisualTransformation().filter(AnnotatedString("1234567"))
        assertEquals("1234567", short.text.text)
        val full = RutVisualTransformation().filter(AnnotatedString("123456785"))
        assertEquals("12345678-5", full.text.text)
        // Original offset 8, just before the check digit, stays to the left of the dash, while the
        // end offset 9 moves to 10. A cursor placed after the dash maps back to 8.
        assertEquals(8, full.offsetMapping.originalToTransformed(8))
        assertEquals(10, full.offsetMapping.originalToTransformed(9))
        assertEquals(8, full.offsetMapping.transformedToOriginal(9))
        // Pasted with dots and hyphen, or with a tenth digit: offsets stay inside both texts.
        val dotted = RutVisualTransformation().filter(AnnotatedString("12.345.678-5"))
        assertEquals("12345678-5", dotted.text.text)
        assertEquals(10, dotted.offsetMapping.originalToTransformed(12))
        // Offset 4 in the dotted text sits after 1, 2 and 3, so it maps to 3 once the dot is gone.
        assertEquals(3, dotted.offsetMapping.originalToTransformed(4))
        assertEquals(12, dotted.offsetMapping.transformedToOriginal(10))
        assertEquals(10, RutVisualTransformation().filter(AnnotatedString("1234567890")).offsetMapping.originalToTransformed(10))
    }

    @Test
    fun phoneTransformationGroupsTheNumber() {
        val phone = ChileanPhoneVisualTransformation().filter(AnnotatedString("912345678"))
        assertEquals("+56 9 1234 5678", phone.text.text)
        // The prefix "+56 " takes four places, so offset 0 lands at 4. A space follows the first
        // digit, so offset 1 becomes 6. Any offset inside the prefix, such as 2, maps back to 0.
        assertEquals(4, phone.offsetMapping.originalToTransformed(0))
        assertEquals(6, phone.offsetMapping.originalToTransformed(1))
        assertEquals(15, phone.offsetMapping.originalToTransformed(9))
        assertEquals(0, phone.offsetMapping.transformedToOriginal(2))
        assertEquals(1, phone.offsetMapping.transformedToOriginal(5))
        assertEquals("", ChileanPhoneVisualTransformation().filter(AnnotatedString("")).text.text)
    }
}
