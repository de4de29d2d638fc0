/*
 * Checks MainActivity's favourites tab: the ids marked in Prefs are listed as products from Room.
 * The list reloads on pull-to-refresh, on EventModel 5 posted to EventBus, and after a row's heart
 * is tapped. The test waits for the catalogue download to put p9 into Room before it marks any
 * favourites.
 */
package uz.bdmgroup.bdmsale

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.product_item_layout.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import uz.bdmgroup.bdmsale.db.AppDatabase
import uz.bdmgroup.bdmsale.model.EventModel
import uz.bdmgroup.bdmsale.repository.ProductDBRepository
import uz.bdmgroup.bdmsale.screen.main.MainActivity
import uz.bdmgroup.bdmsale.utils.Prefs

class FavouritesTest : AppTest() {
    @Test fun favouritesTabListsFavouriteProductsAndReloads() {
        signIn()
        val activity = start(MainActivity::class.java)
        val products = ProductDBRepository(AppDatabase.getDatabase(App.app)!!.productDao)
        // The Room query runs on the IO dispatcher inside runBlocking, so the check can be polled
        // from the test thread.
        waitUntil("catalogue") { runBlocking(Dispatchers.IO) { products.getProductsByIDS(listOf("p9")) }.isNotEmpty() }
        Prefs.setFavouriteItem("p4", true)
        Prefs.setFavouriteItem("p1", true)

        activity.nav_bottom.findViewById<View>(R.id.favouriteFragment).performClick()
        idle()
        val fragment = activity.favouritesFragment
        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.recycler)
        // Each read measures with unspecified specs and lays out a tall 480 × 4000 area, so every
        // position has a bound holder. The names are sorted so the check does not depend on list
        // order.
        fun shown() = (0 until (recycler.adapter?.itemCount ?: 0)).map {
            recycler.measure(0, 0); recycler.layout(0, 0, 480, 4000)
            recycler.findViewHolderForAdapterPosition(it)!!.itemView.tvName.text.toString()
        }.sorted()
        waitUntil("favourites") { shown() == listOf("Choy qora Ahmad 100g", "Guruch lazer 1kg") }

        Prefs.setFavouriteItem("p6", true)
        // onRefresh is called directly, as a swipe would call it, so that p6 is picked up.
        fragment.onRefresh()
        waitUntil("refresh") { shown().size == 3 }
        assertEquals("Qazi dudlangan", shown()[2])

        Prefs.setFavouriteItem("p6", false)
        // Event 5 reloads the list too, which drops p6 now that it is unmarked.
        EventBus.getDefault().post(EventModel(5, 0))
        waitUntil("event 5") { shown().size == 2 }

        // the heart on a row takes the product out and posts event 4
        val index = (0..1).first { recycler.findViewHolderForAdapterPosition(it)!!.itemView.tvName.text == "Guruch lazer 1kg" }
        // The row is found by its name, because the holders' order is not the sorted order used by
        // shown().
        recycler.findViewHolderForAdapterPosition(index)!!.itemView.imgFavourite.performClick()
        waitUntil("event 4") { shown() == listOf("Choy qora Ahmad 100g") }
        // Only p1 is left in Prefs: tapping the heart also unmarked p4 there.
        assertEquals(listOf("p1"), Prefs.favourites)
    }
}
