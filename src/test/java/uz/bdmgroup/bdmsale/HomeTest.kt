/*
 * Signs in as agent2 and checks MainActivity's home tab. It shows categories from the server and
 * products from Room, and a refresh fills Room's copy of the categories. The test also covers the
 * search over category titles and which screen a category row or product row opens.
 */
package uz.bdmgroup.bdmsale

import kotlinx.android.synthetic.main.fragment_home.view.*
import org.junit.Assert.assertEquals
import org.junit.Test
import uz.bdmgroup.bdmsale.model.CategoryModel
import uz.bdmgroup.bdmsale.screen.main.MainActivity
import uz.bdmgroup.bdmsale.screen.main.categories.CategoriesActivity
import uz.bdmgroup.bdmsale.screen.main.productdetail.ProductDetailFragment
import uz.bdmgroup.bdmsale.screen.main.products.ProductsActivity

class HomeTest : AppTest() {
    @Test fun showsServerCategoriesSavedToRoomSearchesAndOpensThem() {
        signIn("agent2", "5678")
        val activity = start(MainActivity::class.java)
        val home = activity.homeFragment
        val view = home.requireView()
        val top = listOf("Oziq-ovqat", "Ichimliklar", "Maishiy kimyo")
        // Exactly these three titles, in this order, must be shown.
        waitUntil("top-level categories") { texts(view.recyclerCategories) == top }
        waitUntil("products from Room") { "Paket katta" in texts(view.recyclerProducts) }

        home.onRefresh() // the cached copy now holds the server's categories
        waitUntil("categories from Room") { home.viewModel.dbCategoriesData.value?.map { it.title } == top }
        // The upper-case query still finds "Maishiy kimyo", so the search ignores case.
        view.edSearch.setText("KIM")
        waitUntil("search") { texts(view.recyclerCategories) == listOf("Maishiy kimyo") }
        clickRow(view.recyclerCategories, "Maishiy kimyo")
        var next = awaitStarted(activity)
        assertEquals(ProductsActivity::class.java.name, next.component?.className)
        // The whole category model travels in the intent; id 6 identifies it.
        assertEquals("6", (next.getSerializableExtra("extra_data") as CategoryModel).id)

        view.edSearch.setText("")
        // An empty query brings back the full list before the next click.
        clickRow(view.recyclerCategories, "Ichimliklar")
        next = awaitStarted(activity)
        // Ichimliklar opens CategoriesActivity, not ProductsActivity, so category rows can lead to
        // different screens.
        assertEquals(CategoriesActivity::class.java.name, next.component?.className)
        assertEquals("2", (next.getSerializableExtra("extra_data") as CategoryModel).id)

        clickRow(view.recyclerProducts, "Paket katta")
        // A product row opens a ProductDetailFragment sheet in the activity's own fragment manager
        // instead of a new activity. Exactly one such sheet must exist.
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<ProductDetailFragment>().single()
        assertEquals("p9", sheet.product.id)
    }
}
