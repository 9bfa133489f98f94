/*
 * stubs/: the start command (see README). It plays the host's part: with the stubs/ backend up and
 * the keystore stand-in installed, it launches the app as Android does, from the manifest's
 * launcher intent with GudiApp as the application, prints the texts on the screen and saves a
 * screenshot (target/start/screen.png). Run through Robolectric by `mvn test -Dtest=StartApp`.
 */
package stubs.start

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.backend.StubBackend
import stubs.device.StubAndroidKeyStore

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        StubAndroidKeyStore.install()
        StubBackend.start()
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val launch = checkNotNull(context.packageManager.getLaunchIntentForPackage(context.packageName))
        println("Application: ${context.javaClass.name}; launcher: ${launch.component?.className}")
        ActivityScenario.launch<android.app.Activity>(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).use { scenario ->
            compose.waitForIdle()
            val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
                .fetchSemanticsNodes().flatMap { it.config[SemanticsProperties.Text] }.map { it.text }
            println("Screen texts:")
            texts.forEach { println("  $it") }
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                val file = File("target/start/screen.png").apply { parentFile.mkdirs() }
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Screenshot: ${file.absolutePath} (${activity.javaClass.name})")
            }
        }
    }
}
