/*
 * Drives the product sheet through the search screen. Each test types a name, waits for a single
 * result row, taps it and waits for the sheet's server product. It then checks the shown counts
 * and totals, the toasts and the cart lines stored in Prefs.
 */
package uz.bdmgroup.bdmsale

import android.widget.EditText
import android.widget.TextView
import kotlinx.android.synthetic.main.activity_productes.*
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import uz.bdmgroup.bdmsale.model.BasketModel
import uz.bdmgroup.bdmsale.screen.main.productdetail.ProductDetailFragment
import uz.bdmgroup.bdmsale.screen.main.products.ProductsActivity
import uz.bdmgroup.bdmsale.utils.Prefs

/** The add-to-cart sheet, opened from a product row of the search screen. */
class AddToCartSheetTest : AppTest() {
    /**
     * Each test starts from the loaded catalogue.
     */
    @Before fun products() {
        loadCatalogue()
    }

    /**
     * Waits for exactly one matching row, so each name used must match one product only; an
     * activity can be passed in so the same one is reused across a recreate.
     */
    private fun openSheet(name: String, activity: ProductsActivity = start(ProductsActivity::class.java)): ProductDetailFragment {
        activity.edSearch.setText(name)
        waitUntil("product row") { activity.recycler.adapter?.itemCount == 1 }
        row(activity.recycler, 0).performClick()
        idle()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<ProductDetailFragment>().first()
        waitUntil("server's product") { sheet.viewModel.productDetailData.value != null }
        return sheet
    }

    private fun ProductDetailFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    /**
     * Expected: a stock of 5.0 caps a typed 9, minus gives 4.0, and the line takes Prefs.tartib
     * plus one (4 becomes 5) and the active cart id 2.
     */
    @Test fun countCappedAtStockThenAddedToActiveCartWithNextTartib() {
        Prefs.tartib = 4
        Prefs.activeCartId = 2
        val sheet = openSheet("Choy yashil")
        assertEquals("5.0", sheet.text(R.id.tvLimit))
        sheet.requireView().findViewById<EditText>(R.id.tvProductCount).setText("9")
        assertEquals("5.0", sheet.text(R.id.tvProductCount))
        assertEquals(sheet.getString(R.string.product_count_max), toast())
        // Minus steps the capped 5.0 down by one.
        sheet.requireView().findViewById<android.view.View>(R.id.imgMinus).performClick()
        assertEquals("4.0", sheet.text(R.id.tvProductCount))
        sheet.requireView().findViewById<android.view.View>(R.id.cardViewContinue).performClick()
        val line = Prefs.getCartList().single()
        assertEquals(listOf("p2", 4.0, 19000.0, 5, 2), listOf(line.id, line.count, line.price, line.tartib, line.cartId))
    }

    /**
     * The scanner's 2.5 is the starting count; 2.5 units making 45 000 UZS means a unit price of
     * 18 000 here.
     */
    @Test fun scannedQuantityShown() {
        Prefs.scannerCount = 2.5
        val sheet = openSheet("Choy qora")
        assertEquals("2.5", sheet.text(R.id.tvProductCount))
        assertEquals("45 000 UZS", sheet.text(R.id.tvTotalPrice))
    }

    /** A fraction steps down to zero, not below; a zero or empty count adds nothing and keeps the cart's line. */
    @Test fun zeroOrEmptyCountIsRefused() {
        // This existing p1 line of count 2.0 must survive the refused adds.
        Prefs.add2Cart(BasketModel("p1", 2.0, 18000.0, 1))
        Prefs.scannerCount = 0.5
        val sheet = openSheet("Choy yashil")
        sheet.requireView().findViewById<android.view.View>(R.id.imgMinus).performClick()
        assertEquals("0.0", sheet.text(R.id.tvProductCount))
        val line = openSheet("Choy qora")
        for (count in listOf("", "0")) {
            line.requireView().findViewById<EditText>(R.id.tvProductCount).setText(count)
            line.requireView().findViewById<android.view.View>(R.id.cardViewContinue).performClick()
            assertEquals("Бу махсулот омборда қолмаган!", toast())
            assertEquals(listOf(2.0), Prefs.getCartList().map { it.count })
        }
    }

    /** The sheet comes back with its product when its screen is recreated, as on rotation. */
    @Test fun sheetKeepsItsProductWhenRecreated() {
        // The activity is built by hand so the same controller can recreate it afterwards.
        val controller = Robolectric.buildActivity(ProductsActivity::class.java).setup()
        openSheet("Choy qora", controller.get())
        // recreate destroys and rebuilds the activity, restoring its fragments from saved state.
        controller.recreate()
        idle()
        // single() also checks that the sheet was not added twice on restore.
        val sheet = controller.get().supportFragmentManager.fragments.filterIsInstance<ProductDetailFragment>().single()
        assertEquals("Choy qora Ahmad 100g", sheet.text(R.id.tvName))
    }

    @Test fun outOfStockProductSaysSo() {
        val sheet = openSheet("Mineral")
        assertEquals("Бу махсулот омборда қолмаган", sheet.text(R.id.tvPrice))
        sheet.requireView().findViewById<android.view.View>(R.id.cardViewContinue).performClick()
        // The continue tap on a product with no stock leaves the cart list empty.
        assertEquals(emptyList<Any>(), Prefs.allCartList)
    }
}
