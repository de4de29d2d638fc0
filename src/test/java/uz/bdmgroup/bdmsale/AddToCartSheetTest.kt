package uz.bdmgroup.bdmsale

import android.widget.EditText
import android.widget.TextView
import kotlinx.android.synthetic.main.activity_productes.*
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import uz.bdmgroup.bdmsale.screen.main.productdetail.ProductDetailFragment
import uz.bdmgroup.bdmsale.screen.main.products.ProductsActivity
import uz.bdmgroup.bdmsale.utils.Prefs

/** The add-to-cart sheet, opened from a product row of the search screen. */
class AddToCartSheetTest : AppTest() {
    @Before fun products() {
        loadCatalogue()
    }

    private fun openSheet(name: String): ProductDetailFragment {
        val activity = start(ProductsActivity::class.java)
        activity.edSearch.setText(name)
        waitUntil("product row") { activity.recycler.adapter?.itemCount == 1 }
        row(activity.recycler, 0).performClick()
        idle()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<ProductDetailFragment>().first()
        waitUntil("server's product") { sheet.viewModel.productDetailData.value != null }
        return sheet
    }

    private fun ProductDetailFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test fun countCappedAtStockThenAddedToActiveCartWithNextTartib() {
        Prefs.tartib = 4
        Prefs.activeCartId = 2
        val sheet = openSheet("Choy yashil")
        assertEquals("5.0", sheet.text(R.id.tvLimit))
        sheet.requireView().findViewById<EditText>(R.id.tvProductCount).setText("9")
        assertEquals("5.0", sheet.text(R.id.tvProductCount))
        assertEquals(sheet.getString(R.string.product_count_max), toast())
        sheet.requireView().findViewById<android.view.View>(R.id.imgMinus).performClick()
        assertEquals("4.0", sheet.text(R.id.tvProductCount))
        sheet.requireView().findViewById<android.view.View>(R.id.cardViewContinue).performClick()
        val line = Prefs.getCartList().single()
        assertEquals(listOf("p2", 4.0, 19000.0, 5, 2), listOf(line.id, line.count, line.price, line.tartib, line.cartId))
    }

    @Test fun scannedQuantityShown() {
        Prefs.scannerCount = 2.5
        val sheet = openSheet("Choy qora")
        assertEquals("2.5", sheet.text(R.id.tvProductCount))
        assertEquals("45 000 UZS", sheet.text(R.id.tvTotalPrice))
    }

    @Test fun outOfStockProductSaysSo() {
        val sheet = openSheet("Mineral")
        assertEquals("Бу махсулот омборда қолмаган", sheet.text(R.id.tvPrice))
        sheet.requireView().findViewById<android.view.View>(R.id.cardViewContinue).performClick()
        assertEquals(emptyList<Any>(), Prefs.allCartList)
    }
}
