package uz.bdmgroup.bdmsale

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import uz.bdmgroup.bdmsale.api.ISTClient
import uz.bdmgroup.bdmsale.screen.splash.SplashActivity
import uz.bdmgroup.bdmsale.stubs.ConfigServer
import java.io.File

/**
 * The start (`mvn -B -q test -Dtest=Start`): starts the config server stand-in on loopback, points the app
 * at it, launches the manifest's launcher activity under Robolectric as a phone would, prints the texts the
 * screen shows and saves a picture of each window under target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    companion object {
        private val config = ConfigServer()

        @BeforeClass @JvmStatic fun servers() {
            config.start()
            System.setProperty(ISTClient.HOST_PROPERTY, config.baseUrl())
        }

        @AfterClass @JvmStatic fun stop() = config.stop()
    }

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        show("splash", activity.window.decorView)
        ShadowDialog.getLatestDialog()?.let { show("sheet", it.window!!.decorView) }
    }

    private fun show(name: String, view: View) {
        println("== $name: " + texts(view).joinToString(" | "))
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/start-$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
