/*
 * Checks the splash screen's licence step in four cases: a path typed into the bottom sheet, a
 * path already saved, and the same two with the config client pointed at a closed port. A refusal
 * shows the server's message in an AlertDialog and starts no activity. An unreachable server with
 * no saved path gives a toast naming the host and a fresh path sheet. With a saved path, it asks
 * the user to connect to the internet. configServerDown changes a system property, so the @After
 * method sets it back for the next test.
 */
package uz.bdmgroup.bdmsale

import android.app.Dialog
import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import uz.bdmgroup.bdmsale.api.ISTClient
import uz.bdmgroup.bdmsale.screen.splash.SplashActivity
import uz.bdmgroup.bdmsale.stubs.ConfigServer
import uz.bdmgroup.bdmsale.utils.Prefs
import java.net.InetAddress
import java.net.ServerSocket

/** The licence check: the config stand-in always refuses, and no branch of the splash lets the user through. */
class SplashTest : AppTest() {
    /**
     * Restores the host property that configServerDown overwrites, using the config object from
     * the shared setup.
     */
    @After fun configServerBack() {
        System.setProperty(ISTClient.HOST_PROPERTY, config.baseUrl())
    }

    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()

    /**
     * Gives null while the latest dialog is the bottom sheet or any other non-AlertDialog, so
     * waiting on message() waits for the warning itself.
     */
    private fun message(): String? = (dialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun typePath(sheet: Dialog, path: String) {
        sheet.findViewById<EditText>(R.id.edSecretName).setText(path)
        sheet.findViewById<android.view.View>(R.id.cardViewContinue).performClick()
    }

    /** Points the config client at a loopback port nothing listens on. */
    private fun configServerDown() {
        // Binding to port 0 lets the system choose a free port; closing the socket with use()
        // leaves that port with nothing listening, so connections to it fail.
        val port = ServerSocket(0, 0, InetAddress.getLoopbackAddress()).use { it.localPort }
        System.setProperty(ISTClient.HOST_PROPERTY, "http://127.0.0.1:$port/")
        ISTClient.initClient(App.app)
    }

    @Test fun typedPathIsRefusedWithServerMessage() {
        // An empty path makes the splash open the path sheet instead of checking a saved path.
        Prefs.path = ""
        val activity = start(SplashActivity::class.java)
        val sheet = dialog() as BottomSheetDialog
        typePath(sheet, "demo")
        waitUntil("warning") { message() != null }
        assertEquals(ConfigServer.MESSAGE, message())
        // The refused path is not saved.
        assertEquals("", Prefs.path)
        assertNull(nextStarted(activity))
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work queued by the OK click, after which the activity is expected to be
        // finishing.
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test fun savedPathIsCheckedAgainAtStartAndRefused() {
        // Prefs.path is left as the shared setup has it; the test expects that saved path to be
        // sent for checking at start.
        val activity = start(SplashActivity::class.java)
        waitUntil("warning") { message() != null }
        assertEquals(ConfigServer.MESSAGE, message())
        assertNull(nextStarted(activity))
    }

    @Test fun unreachableServerWithoutPathOpensPathSheetAgain() {
        configServerDown()
        Prefs.path = ""
        val activity = start(SplashActivity::class.java)
        val sheet = dialog() as BottomSheetDialog
        typePath(sheet, "demo")
        waitUntil("error") { toast() != null }
        // The toast is passed as the assertion message, so a failure shows its text.
        assertTrue(toast(), toast()!!.contains("127.0.0.1"))
        // A different dialog object means the sheet was opened again rather than left showing.
        assertNotSame(sheet, dialog())
        assertTrue(dialog() is BottomSheetDialog && dialog()!!.isShowing)
        assertNull(nextStarted(activity))
    }

    @Test fun unreachableServerWithExpiredDataAsksForInternet() {
        configServerDown()
        val activity = start(SplashActivity::class.java)
        waitUntil("warning") { message() != null }
        assertEquals("Iltimos qurilmangizni internet tarmog'iga ulang va dasturni qayta ishga tushuring.", message())
        assertNull(nextStarted(activity))
    }
}
