/*
 * Covers MainActivity's start, its bottom tabs, the toolbar refresh button and the drawer. On
 * start it saves the agent's store catalogue to Room and posts EventModel 3. It also shows the
 * user in the drawer header and asks about an update. The tabs show one fragment at a time, the
 * cart badge follows Prefs, and refresh acts on the tab shown. The drawer changes the price type
 * only once the carts are empty, opens an about link and logs out to SplashActivity.
 */
package uz.bdmgroup.bdmsale

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import uz.bdmgroup.bdmsale.db.AppDatabase
import uz.bdmgroup.bdmsale.model.BasketModel
import uz.bdmgroup.bdmsale.model.EventModel
import uz.bdmgroup.bdmsale.repository.ProductDBRepository
import uz.bdmgroup.bdmsale.screen.main.MainActivity
import uz.bdmgroup.bdmsale.screen.splash.SplashActivity
import uz.bdmgroup.bdmsale.utils.Prefs

class MainActivityTest : AppTest() {
    /**
     * Returns null when the latest dialog is not an AlertDialog or has no message view, so waits
     * can poll it safely.
     */
    private fun dialogMessage() =
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * Clicks the tab's view in the bottom navigation, then runs the looper so the fragment switch
     * completes.
     */
    private fun MainActivity.tab(id: Int) = nav_bottom.findViewById<View>(id).performClick().also { idle() }

    /**
     * Runs the drawer menu action directly, without opening the drawer.
     */
    private fun MainActivity.drawerItem(id: Int) = navigation.menu.performIdentifierAction(id, 0).also { idle() }

    @Test fun startDownloadsCatalogueShowsUserAndAsksForUpdate() {
        signIn("agent2", "5678")
        val events = mutableListOf<Int>()
        // An anonymous subscriber records the event codes posted on the default EventBus. It is
        // unregistered in finally so that later tests do not feed it.
        val listener = object {
            @Subscribe fun onEvent(event: EventModel<Any>) { events.add(event.event) }
        }
        EventBus.getDefault().register(listener)
        try {
            val activity = start(MainActivity::class.java)
            // The number in brackets is the current price type, 1 here; the last test shows it
            // become 2.
            assertEquals("Савдо агенти [1]", activity.tvAppName.text.toString())
            waitUntil("products saved") { 3 in events }
            val saved = runBlocking(Dispatchers.IO) {
                ProductDBRepository(AppDatabase.getDatabase(App.app)!!.productDao).getProductsByIDS(listOf("p1", "p3", "p8"))
            }
            // Only the agent's store is saved: store 2's catalogue has no p3.
            assertEquals(listOf("p1", "p8"), saved.map { it.id }.sorted()) // store 2 carries no p3
            val name = activity.navigation.getHeaderView(0).findViewById<TextView>(R.id.tvPersonName)
            // The user name and the update prompt both arrive asynchronously, so the test waits
            // for them together.
            waitUntil("user") { name.text.toString() == "Dilnoza Rahimova" && dialogMessage() != null }
            assertTrue(dialogMessage()!!.startsWith("Сизда илованинг эски версияси"))
        } finally {
            EventBus.getDefault().unregister(listener)
        }
    }

    @Test fun tabsRefreshAndCartBadge() {
        signIn()
        Prefs.add2Cart(BasketModel("p1", 2.0, 18000.0, 1))
        val activity = start(MainActivity::class.java)
        // One line of two units in the cart gives a badge number of 1, not 2.
        val badge = activity.nav_bottom.getBadge(R.id.cartFragment)!!
        assertTrue(badge.isVisible)
        assertEquals(1, badge.number)
        assertTrue(activity.homeFragment.isVisible)

        activity.tab(R.id.favouriteFragment)
        assertTrue(activity.favouritesFragment.isVisible)
        assertFalse(activity.homeFragment.isVisible)

        activity.tab(R.id.cartFragment)
        assertTrue(activity.cartFragment.isVisible)
        assertFalse(activity.favouritesFragment.isVisible)
        // On the cart tab, refresh asks whether to empty the cart. Confirming clears Prefs and
        // hides the badge.
        activity.imgRefresh.performClick()
        assertEquals("Саватни бўшатмоқчимисиз?", dialogMessage())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(Prefs.getCartList().isEmpty())
        assertFalse(badge.isVisible)

        activity.tab(R.id.homeFragment)
        assertTrue(activity.homeFragment.isVisible)
        assertFalse(activity.cartFragment.isVisible)
        // On the home tab, the same button reloads the products and says so in a toast.
        activity.imgRefresh.performClick()
        assertEquals("Маҳсулотлар қайта юкланмоқда...", toast())
    }

    @Test fun drawerAboutPriceTypeAndLogout() {
        signIn()
        Prefs.add2Cart(BasketModel("p1", 2.0, 18000.0, 1))
        val activity = start(MainActivity::class.java)

        // While a cart still holds a line, the price type cannot change; the drawer only shows a
        // toast.
        activity.drawerItem(R.id.actionPriceType)
        assertEquals("Илтимос аввал саватларни бўшатинг!", toast())
        Prefs.clearActiveCart()
        activity.drawerItem(R.id.actionPriceType)
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        // Picking the second option sets Prefs.priceType to 2 and updates the title to match.
        sheet.findViewById<View>(R.id.tvPr2)!!.performClick()
        idle()
        assertEquals(2, Prefs.priceType)
        assertEquals("Савдо агенти [2]", activity.tvAppName.text.toString())

        activity.drawerItem(R.id.actionAboutUs)
        val about = nextStarted(activity)
        assertEquals(Intent.ACTION_VIEW, about.action)
        // About starts a view intent for a fixed link.
        assertEquals("http://vendor.example", about.dataString)

        // Logout clears the token and the path, starts SplashActivity and finishes MainActivity.
        activity.drawerItem(R.id.actionLogout)
        assertEquals(SplashActivity::class.java.name, nextStarted(activity).component?.className)
        assertEquals("", Prefs.token)
        assertEquals("", Prefs.path)
        assertTrue(activity.isFinishing)
    }
}
