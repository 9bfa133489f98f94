/*
 * Opens VisualGalleryActivity once for each screen named in the "screen" extra and waits for text
 * from that screen's sample data. It then checks that the bottom bar and a later newIntent switch
 * screens within one running activity.
 */
package cl.quanolio.app.debug

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import cl.quanolio.app.AppTest
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric

class GalleryTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()
    override val composeRule get() = compose

    /**
     * The "screen" extra chooses which sample screen the activity shows.
     */
    private fun gallery(screen: String) =
        Robolectric.buildActivity(VisualGalleryActivity::class.java, Intent(app, VisualGalleryActivity::class.java).putExtra("screen", screen)).setup()

    @Test
    fun eachScreenShowsWithItsSampleDataAndTheBarAndIntentsSwitch() {
        val expected = mapOf(
            "home" to "Hola, Camila", "appointments" to "Pendiente de Pago", "chat" to "He dormido poco estos días",
            "specialists" to "Dra. Sofía Rojas Muñoz", "profile" to "RUT: 18.432.109-4", "login" to "Inicia sesión",
            "register" to "Crea tu cuenta", "premium" to "GUDI Premium",
        )
        for ((screen, text) in expected) {
            // Each activity is torn down before the next one starts, so a later text lookup cannot
            // match a screen left over from an earlier one.
            gallery(screen).also { awaitText(text) }.pause().stop().destroy()
        }
        val controller = gallery("home")
        awaitText("Hola, Camila")
        click("Chat")
        awaitText("He dormido poco estos días")
        // newIntent on the running gallery switches it to the profile screen without building a
        // new activity.
        controller.newIntent(Intent(app, VisualGalleryActivity::class.java).putExtra("screen", "profile"))
        awaitText("Javiera Valenzuela")
    }
}
