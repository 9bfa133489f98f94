/*
 * Maps raw route strings to normalised patient routes, with a case for each form
 * normalizePatientRoute handles.
 */
package cl.quanolio.app.navigation

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PatientRouteTest {
    @Test
    fun routesAreNormalised() {
        // null stays null and blanks become home. Case and leading slashes are ignored, trailing
        // ids are dropped, and pagos maps to appointments. Only the profile/security subroute is
        // kept; other subroutes and unknown words give null.
        mapOf(
            null to null, "" to "home", "/" to "home", "Inicio" to "home", "/Citas/123" to "appointments",
            "pagos/abc" to "appointments", "chat/42" to "chat", "especialistas" to "specialists",
            "profile/security" to "profile/security", "/perfil" to "profile", "profile/other" to null, "desconocido" to null,
        ).forEach { (raw, route) -> assertEquals("route of $raw", route, normalizePatientRoute(raw)) }
        // "profiles" is not read as "profile" with extra text after it, so it gives null.
        assertNull(normalizePatientRoute("profiles"))
    }
}
