/*
 * Drives CartActivity and MakeOrderActivity end to end against the per-test sales server. Three
 * lines go into two carts in Prefs, the active cart is cleared, and the cart that remains is
 * ordered. The test then checks the toast and Prefs after clearing, the total shown on both
 * screens, the total passed to the success screen, that Prefs holds no cart lines afterwards, and
 * the order the server lists.
 */
package uz.bdmgroup.bdmsale

import android.view.View
import kotlinx.android.synthetic.main.activity_cart.*
import android.widget.TextView
import kotlinx.android.synthetic.main.activity_make_order.btnSend
import kotlinx.android.synthetic.main.activity_make_order.edComment
import org.junit.Assert.assertEquals
import org.junit.Test
import uz.bdmgroup.bdmsale.api.Api
import uz.bdmgroup.bdmsale.api.Client
import uz.bdmgroup.bdmsale.model.BasketModel
import uz.bdmgroup.bdmsale.screen.main.cart.CartActivity
import uz.bdmgroup.bdmsale.screen.main.cart.makeorder.MakeOrderActivity
import uz.bdmgroup.bdmsale.screen.main.cart.success.SuccessOrderActivity
import uz.bdmgroup.bdmsale.utils.Prefs

/** The standalone cart: clear the active cart, see the one left with its total, then order it through MakeOrderActivity. */
class CartActivityTest : AppTest() {
    @Test fun clearThenOrderOpensSuccessWithTotal() {
        loadCatalogue()
        // The fourth argument is the row order (tartib) and the sixth the cart id. So p3 and p1 go
        // to cart 0 and p9 to cart 2, and since new lines are prepended the list reads p9, p1, p3.
        Prefs.add2Cart(BasketModel("p3", 2.0, 12000.0, 1))
        Prefs.add2Cart(BasketModel("p1", 1.0, 18000.0, 2))
        Prefs.add2Cart(BasketModel("p9", 5.0, 500.0, 3, 1, 2))
        Prefs.activeCartId = 2
        val cart = start(CartActivity::class.java)
        // Clearing removes only cart 2. p1 and p3 remain, and the screen moves to their cart: 2 ×
        // 12000 + 1 × 18000 = 42000, shown with a space as the thousands separator.
        cart.imgClear.performClick()
        assertEquals("Savat bo'shatildi.", toast())
        assertEquals(listOf("p1", "p3"), Prefs.getCartList().map { it.id })
        waitUntil("the cart left") { cart.recycler.adapter?.itemCount == 2 }
        assertEquals("42 000 UZS", cart.tvTotalAmount.text.toString())
        assertEquals(View.VISIBLE, cart.lyOrder.visibility)
        cart.cardViewOrder.performClick()
        // The intent the cart started is launched by hand, because Robolectric records started
        // activities without running them.
        val order = start(MakeOrderActivity::class.java, nextStarted(cart))
        assertEquals("42 000 UZS", order.findViewById<TextView>(R.id.tvTotalAmount).text.toString())
        order.edComment.setText("Kechqurun")
        order.btnSend.performClick()
        waitUntil("success screen") { order.isFinishing }
        val success = nextStarted(order)
        assertEquals(SuccessOrderActivity::class.java.name, success.component?.className)
        // The success screen receives the total as the int 42000, not as the double the lines sum
        // to.
        assertEquals(42000, success.getIntExtra("extra_data_2", 0))
        assertEquals(emptyList<Any>(), Prefs.allCartList)
        // The server lists the order just placed first, with the same two lines the cart held.
        val sent = Client.getInstance(App.app).create(Api::class.java).getOrders().blockingFirst().data[0]
        assertEquals(listOf(42000.0, 2), listOf(sent.summa, sent.items.size))
    }
}
