/*
 * Checks two network rules. NetworkModule.buildCertificatePinner builds a pinner only outside
 * debug builds, and only when it gets two distinct, well-formed pins. normalizeGudiMediaUrl turns
 * relative or internal media addresses into public https ones and passes other absolute URLs
 * through unchanged.
 */
package cl.quanolio.app.network

import cl.quanolio.app.ui.components.normalizeGudiMediaUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class NetworkRulesTest {
    /**
     * Two distinct pins in the sha256/ form that the pinner accepts.
     */
    private val pin1 = "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA="
    private val pin2 = "sha256/BBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBB="

    @Test
    fun certificatePinnerNeedsTwoDistinctPinsOutsideDebug() {
        // A debug build gets no pinner, even with two good pins.
        assertNull(NetworkModule.buildCertificatePinner("https://api.gudi.example/", pin1, pin2, isDebug = true))
        // A blank second pin gives no pinner.
        assertNull(NetworkModule.buildCertificatePinner("https://api.gudi.example/", pin1, " ", isDebug = false))
        // Two identical pins give no pinner.
        assertNull(NetworkModule.buildCertificatePinner("https://api.gudi.example/", pin1, pin1, isDebug = false))
        // A pin without the sha256/ form gives no pinner.
        assertNull(NetworkModule.buildCertificatePinner("https://api.gudi.example/", "AAAA", pin2, isDebug = false))
        val pinner = NetworkModule.buildCertificatePinner("https://api.gudi.example/", pin1, pin2, isDebug = false)!!
        // Both pins are tied to the host taken from the base URL and to no other host.
        assertEquals(setOf("api.gudi.example"), pinner.pins.map { it.pattern }.toSet())
        assertEquals(2, pinner.pins.size)
        // An empty base URL still builds a pinner, for a default host.
        val fallback = NetworkModule.buildCertificatePinner("", pin1, pin2, isDebug = false)!!
        assertEquals("api.service.example", fallback.pins.first().pattern)
    }

    @Test
    fun mediaUrlsArePublic() {
        // Blank input gives null instead of an address.
        assertNull(normalizeGudiMediaUrl("  "))
        assertEquals("https://media.example/media/a.png", normalizeGudiMediaUrl("/media/a.png"))
        // An internal host with a port is swapped for the public media host, and the path is kept.
        assertEquals("https://media.example/media/a.png", normalizeGudiMediaUrl("http://web:8000/media/a.png"))
        assertEquals("https://media.example/x", normalizeGudiMediaUrl("http://127.0.0.1:8000/x"))
        // Surrounding spaces are trimmed and an external https URL is kept as it is.
        assertEquals("https://cdn.other/x.png", normalizeGudiMediaUrl(" https://cdn.other/x.png "))
    }
}
