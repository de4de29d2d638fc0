/*
 * Drives the product detail screen for one product read from the Room catalogue. Price type 2 is
 * set in Prefs before the screen starts, and the test checks the shown price. It then uses the
 * plus button and the add card to put the product in the cart and later refresh that cart line,
 * toggles the favourite flag and waits for the similar-products list. Last, it follows the zoom
 * click to the image screen. The steps depend on their order: each add is judged against the count
 * the previous steps left behind.
 */
package uz.bdmgroup.bdmsale

import android.content.Intent
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import kotlinx.android.synthetic.main.activity_product_detail.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import uz.bdmgroup.bdmsale.db.AppDatabase
import uz.bdmgroup.bdmsale.repository.ProductDBRepository
import uz.bdmgroup.bdmsale.screen.main.ImageScaleActivity
import uz.bdmgroup.bdmsale.screen.main.productdetail.ProductDetailActivity
import uz.bdmgroup.bdmsale.utils.Prefs
import uz.bdmgroup.bdmsale.view.adapter.DBProductsAdapter

class ProductDetailTest : AppTest() {
    @Test fun pricesByTypeAddsRefreshesCartTogglesFavouriteAndZooms() {
        loadCatalogue()
        // Set before the activity starts, so the price it formats is the one for type 2.
        Prefs.priceType = 2
        // runBlocking on Dispatchers.IO keeps the Room query off the test thread; single() fails
        // the test unless exactly one product has id p1.
        val tea = runBlocking(Dispatchers.IO) {
            ProductDBRepository(AppDatabase.getDatabase(App.app)!!.productDao).getProductsByIDS(listOf("p1"))
        }.single()
        val activity = start(ProductDetailActivity::class.java,
            Intent(App.app, ProductDetailActivity::class.java).putExtra("extra_data", tea))
        assertEquals("17 000 UZS", activity.tvPrice.text.toString())

        // After two clicks the total is 34 000, twice the unit price of 17 000, which matches the
        // count 2.0 that the cart line holds afterwards.
        activity.tvPlus.performClick()
        activity.tvPlus.performClick()
        assertEquals("34 000 UZS", activity.tvTotalPrice.text.toString())
        activity.cardViewAdd.performClick()
        assertEquals(activity.getString(R.string.add_product_to_cart), toast())
        assertEquals(2.0 to 17000.0, Prefs.getCartList().single().let { it.count to it.price })
        // A second add with an unchanged count is expected to be refused with a toast.
        activity.cardViewAdd.performClick()
        assertEquals(activity.getString(R.string.please_change_product_amount), toast())
        // One more plus makes the count 3, so the next add updates the existing line to 3.0;
        // single() would fail if a second line had been added.
        activity.tvPlus.performClick()
        activity.cardViewAdd.performClick()
        assertEquals(activity.getString(R.string.cart_refreshed), toast())
        assertEquals(3.0, Prefs.getCartList().single().count, 0.0)

        activity.imgFavourite.performClick()
        assertTrue(Prefs.isFavourite("p1"))

        // The similar products arrive asynchronously, so the adapter is polled; the product itself
        // is expected among them.
        waitUntil("similar products") { activity.recyclerSimilars.adapter?.itemCount == 2 }
        assertEquals(setOf("p1", "p2"), (activity.recyclerSimilars.adapter as DBProductsAdapter).list.map { it.id }.toSet())

        activity.imgFocus.performClick()
        // Robolectric records started activities rather than running them, so the recorded intent
        // is later passed to start() by hand.
        val zoom = nextStarted(activity)
        assertEquals(sales.imageBaseUrl() + "product.png", zoom.getStringExtra("extra_data"))
        val image = start(ImageScaleActivity::class.java, zoom).findViewById<SubsamplingScaleImageView>(R.id.imageView)
        // The picture is fetched over the network, so hasImage() is polled.
        waitUntil("zoomed image") { image.hasImage() }
    }
}
