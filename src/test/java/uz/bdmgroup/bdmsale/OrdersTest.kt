/*
 * Places orders straight through the Api, then shows OrdersFragment inside MainActivity. It checks
 * the order rows and their collapsible product lists. It also checks the reload that EventModel 4
 * on EventBus triggers.
 */
package uz.bdmgroup.bdmsale

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.order_item_layout.view.*
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import uz.bdmgroup.bdmsale.api.Api
import uz.bdmgroup.bdmsale.api.Client
import uz.bdmgroup.bdmsale.model.EventModel
import uz.bdmgroup.bdmsale.model.request.MakeOrderModel
import uz.bdmgroup.bdmsale.model.request.MakeOrderProduct
import uz.bdmgroup.bdmsale.screen.main.MainActivity

class OrdersTest : AppTest() {
    /**
     * Fails the test with the server's message if the server refuses the order. The order number
     * is left empty in the request.
     */
    private fun order(vararg lines: MakeOrderProduct) {
        val reply = Client.getInstance(App.app).create(Api::class.java)
            .makeOrder(MakeOrderModel(Klient_id = "k1", products = lines.toList(), price_type = 1, order_number = ""))
            .blockingFirst()
        assertFalse(reply.message, reply.error)
    }

    @Test fun ordersFragmentListsOrdersWithTheirProducts() {
        signIn()
        order(MakeOrderProduct("p1", 2.0, 18000.0), MakeOrderProduct("p3", 1.0, 12000.0))
        val activity = start(MainActivity::class.java)
        // The orders fragment is not a bottom tab, so the test hides the other fragments and
        // pushes it into the container by hand.
        activity.hideFragments()
        activity.pushFragment(R.id.container, activity.ordersFragment, "orders")
        idle()
        val recycler = activity.ordersFragment.requireView().findViewById<RecyclerView>(R.id.recycler)
        // Measures with unspecified specs and lays out a tall area, so the holder at the position
        // is bound before it is read.
        fun row(i: Int): View {
            recycler.measure(0, 0); recycler.layout(0, 0, 480, 4000)
            return recycler.findViewHolderForAdapterPosition(i)!!.itemView
        }
        waitUntil("orders") { recycler.adapter?.itemCount == 1 }
        assertEquals("121", row(0).tvOrderID.text.toString())
        assertEquals("Markaziy ombor", row(0).tvStoreName.text.toString())
        // 2 × 18000 + 1 × 12000 = 48000.
        assertEquals("48 000 UZS", row(0).tvTotalAmount.text.toString())
        // A row's products stay hidden until its expand button is tapped.
        assertEquals(View.GONE, row(0).recyclerProducts.visibility)
        row(0).imgExpand.performClick()
        idle()
        // Each product line shows its name, quantity and unit price, in the order the lines were
        // placed.
        assertEquals(listOf("Choy qora Ahmad 100g", "2", "18 000 UZS", "Shakar oq 1kg", "1", "12 000 UZS"),
            texts(row(0).recyclerProducts))

        order(MakeOrderProduct("p9", 10.0, 500.0))
        // Event 4 makes the fragment reload, and the newer order 122 then comes first.
        EventBus.getDefault().post(EventModel(4, 0))
        waitUntil("reload") { recycler.adapter?.itemCount == 2 }
        assertEquals("122", row(0).tvOrderID.text.toString())
    }
}
