/*
 * Opens MainActivity straight on its cart tab, after the catalogue is in Room, and checks how the
 * cart fragment shows and edits the lines kept in Prefs. Each test must put its lines into Prefs
 * before openCart, because openCart waits for the adapter to hold the given number of rows from
 * the active cart. The row helpers lay out the recycler on every call so that a row's buttons can
 * be clicked. Each edit is then read back both from the screen and from Prefs.
 */
package uz.bdmgroup.bdmsale

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import kotlinx.android.synthetic.main.fragment_cart.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import uz.bdmgroup.bdmsale.model.BasketModel
import uz.bdmgroup.bdmsale.model.request.MakeOrderModel
import uz.bdmgroup.bdmsale.screen.main.MainActivity
import uz.bdmgroup.bdmsale.screen.main.cart.CartFragment
import uz.bdmgroup.bdmsale.screen.main.cart.clientlist.ClientListActivity
import uz.bdmgroup.bdmsale.utils.Prefs

/** The cart tab of MainActivity, opened as the cart button opens it. */
class CartTest : AppTest() {
    lateinit var activity: MainActivity
    lateinit var cart: CartFragment

    @Before fun products() {
        loadCatalogue()
    }

    /**
     * The extra carries the menu id of the cart tab, which decides the tab MainActivity shows
     * first.
     */
    private fun openCart(rows: Int) {
        activity = start(MainActivity::class.java, Intent(App.app, MainActivity::class.java).putExtra("extra_data", R.id.cartFragment))
        cart = activity.cartFragment
        waitUntil("cart rows") { cart.recycler?.adapter?.itemCount == rows }
    }

    private fun name(i: Int) = row(cart.recycler, i).findViewById<TextView>(R.id.tvName).text.toString()
    private fun click(i: Int, id: Int) = row(cart.recycler, i).findViewById<View>(id).performClick()

    @Test fun activeCartSortedByTartibWithCountsDeleteAndTotal() {
        // Rows sort by tartib, not by insertion order, so p3 (tartib 1) comes first. p9 sits in
        // cart 2, outside the active cart 0, which is why there are only two rows.
        Prefs.add2Cart(BasketModel("p1", 2.0, 18000.0, 2))
        Prefs.add2Cart(BasketModel("p3", 3.0, 12000.0, 1))
        Prefs.add2Cart(BasketModel("p9", 5.0, 500.0, 3, 1, 2))
        openCart(2)
        assertEquals(listOf("Shakar oq 1kg", "Choy qora Ahmad 100g"), listOf(name(0), name(1)))
        // 3 × 12000 + 2 × 18000 = 72000.
        assertEquals("72 000 UZS", cart.tvTotalAmount.text.toString())
        click(0, R.id.imgPlus)
        click(1, R.id.imgMinus)
        assertEquals(listOf(4.0, 1.0), Prefs.getCartList().sortedBy { it.tartib }.map { it.count })
        // After plus on p3 and minus on p1: 4 × 12000 + 1 × 18000 = 66000.
        assertEquals("66 000 UZS", cart.tvTotalAmount.text.toString())
        // Removing asks for confirmation first; only the dialog's positive button deletes the
        // line.
        click(1, R.id.imgRemove)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("row deleted") { cart.recycler.adapter?.itemCount == 1 }
        assertEquals(listOf("p3"), Prefs.getCartList().map { it.id })
    }

    /** A row below one taken down to zero is still the row its buttons change. */
    @Test fun rowBelowARemovedRowTakenDownToo() {
        Prefs.add2Cart(BasketModel("p1", 1.0, 18000.0, 1))
        Prefs.add2Cart(BasketModel("p3", 1.0, 12000.0, 2))
        openCart(2)
        // Minus on a count of 1 takes p1 to 0, which drops its line. p3 then moves up to position
        // 0, so the second click must change p3.
        click(0, R.id.imgMinus)
        click(0, R.id.imgMinus)
        assertEquals(0, cart.recycler.adapter?.itemCount)
        assertEquals(emptyList<Any>(), Prefs.getCartList())
    }

    @Test fun popupSwitchesAndCreatesCarts() {
        Prefs.add2Cart(BasketModel("p1", 2.0, 18000.0, 1))
        Prefs.add2Cart(BasketModel("p3", 1.0, 12000.0, 2, 1, 2))
        // Only p1 is in the active cart 0; p3 waits in cart 2 until that cart is chosen.
        openCart(1)
        fun choose(title: String) {
            cart.lySelectCartId.performClick()
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.first { it.title == title }
            // The listener is called through the shadow, on the same path a tap on the menu item
            // takes.
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
        }
        choose("Корзина 2")
        waitUntil("cart 2") { name(0) == "Shakar oq 1kg" }
        assertEquals("Корзина 2", cart.tvCartId.text.toString())
        // Creating a new cart makes cart 3 active here. With no lines in it, the order bar is
        // hidden.
        choose("Янги яратиш")
        waitUntil("empty cart 3") { cart.recycler.adapter?.itemCount == 0 }
        assertEquals(3, Prefs.activeCartId)
        assertEquals(View.GONE, cart.lyOrder.visibility)
    }

    /** Order checks the counts against the server's stock: above it warns, set to stock it goes on. */
    @Test fun orderChecksStockOnServer() {
        // The server's stock for p2 is 5, below the 7 in the cart.
        Prefs.add2Cart(BasketModel("p2", 7.0, 19000.0, 1))
        openCart(1)
        cart.cardViewOrder.performClick()
        waitUntil("warning") { toast() == "Iltimos mahsulotlar miqdorini tekshiring!" }
        // No screen starts while a count is above stock. Instead the row shows the stock that is
        // left.
        assertNull(nextStarted(activity))
        assertEquals("Омборда маҳсулот кам! қолдиқ: 5.0", row(cart.recycler, 0).findViewById<TextView>(R.id.tvMessage).text)
        // This button sets the line's count to the stock the server reported, 5.0 here.
        click(0, R.id.cartReturnCount)
        cart.cardViewOrder.performClick()
        lateinit var next: Intent
        waitUntil("client list") { nextStarted(activity)?.also { next = it } != null }
        assertEquals(ClientListActivity::class.java.name, next.component?.className)
        // The order model handed to the client list carries the corrected quantity, not the 7
        // first asked for.
        val order = next.getSerializableExtra("extra_data") as MakeOrderModel
        assertEquals(listOf("p2" to 5.0), order.products.map { it.id to it.quantity })
    }
}
