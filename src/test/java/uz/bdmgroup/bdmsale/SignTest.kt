/*
 * Signs in through the login screen, once with a known agent and once with a wrong code. Success
 * is seen through Prefs: a token and the user's name are saved, then MainActivity is started.
 * Failure shows the server's message as a toast and starts nothing.
 */
package uz.bdmgroup.bdmsale

import kotlinx.android.synthetic.main.activity_sign.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import uz.bdmgroup.bdmsale.screen.auth.SignActivity
import uz.bdmgroup.bdmsale.screen.main.MainActivity
import uz.bdmgroup.bdmsale.utils.Prefs

class SignTest : AppTest() {
    @Test fun signInSavesTokenAndUserThenOpensMain() {
        val activity = start(SignActivity::class.java)
        activity.edLogin.setText("agent1")
        activity.edCode.setText("1234")
        activity.cardViewSign.performClick()
        // The sign-in request completes asynchronously, so the saved token is polled.
        waitUntil("token") { Prefs.token.isNotEmpty() }
        assertEquals("Aziz Karimov", Prefs.userInfo?.name)
        assertEquals(MainActivity::class.java.name, nextStarted(activity).component?.className)
    }

    @Test fun wrongPasswordShowsServerError() {
        val activity = start(SignActivity::class.java)
        activity.edLogin.setText("agent1")
        activity.edCode.setText("0000")
        activity.cardViewSign.performClick()
        // Any toast ends the wait, so a wrong message fails at the assert below instead of timing
        // out.
        waitUntil("error") { toast() != null }
        assertEquals("Login yoki parol noto'g'ri", toast())
        assertNull(nextStarted(activity))
    }
}
