/*
 * Opens CategoriesActivity for the drinks category and checks that it lists only that category's
 * children and products from Room. Tapping a child opens ProductsActivity with that child. Closing
 * a product sheet rebuilds both lists, still for the same category.
 */
package uz.bdmgroup.bdmsale

import android.content.Intent
import kotlinx.android.synthetic.main.activity_categories.*
import org.junit.Assert.assertEquals
import org.junit.Test
import uz.bdmgroup.bdmsale.model.CategoryModel
import uz.bdmgroup.bdmsale.screen.main.productdetail.ProductDetailFragment
import uz.bdmgroup.bdmsale.screen.main.categories.CategoriesActivity
import uz.bdmgroup.bdmsale.screen.main.products.ProductsActivity

class CategoriesTest : AppTest() {
    @Test fun showsChildCategoriesAndTheCategorysProducts() {
        loadCatalogue()
        // The screen title is taken from this model's title.
        val drinks = CategoryModel("2", "Ichimliklar", "category.png", "")
        val activity = start(CategoriesActivity::class.java,
            Intent(App.app, CategoriesActivity::class.java).putExtra("extra_data", drinks))
        assertEquals("Ichimliklar", activity.tvTitle.text.toString())
        waitUntil("children") { texts(activity.recycler) == listOf("Choy") }
        waitUntil("products") { "Mineral suv 1.5L" in texts(activity.recyclerProducts) }
        assertEquals(1, activity.recyclerProducts.adapter!!.itemCount)

        clickRow(activity.recycler, "Choy")
        // awaitStarted polls, because the click's result appears only after the looper has run the
        // pending work.
        val next = awaitStarted(activity)
        assertEquals(ProductsActivity::class.java.name, next.component?.className)
        assertEquals("3", (next.getSerializableExtra("extra_data") as CategoryModel).id)

        // Back here, a product's sheet reloads the lists when it closes: still this category's.
        clickRow(activity.recyclerProducts, "Mineral suv 1.5L")
        // The current adapters are kept so a reload can be detected: the lists count as reloaded
        // only once both recyclers hold new adapter instances.
        val shown = listOf(activity.recycler.adapter, activity.recyclerProducts.adapter)
        // Calling the sheet's callback directly stands for the sheet closing.
        activity.supportFragmentManager.fragments.filterIsInstance<ProductDetailFragment>().single().callback!!.onDismissListener()
        waitUntil("reloaded lists") { activity.recycler.adapter !in shown && activity.recyclerProducts.adapter !in shown }
        // After the reload, the view model's Room data still holds category 2's one child and one
        // product.
        assertEquals(listOf("Choy"), activity.viewModel.dbCategoriesData.value!!.map { it.title })
        assertEquals(listOf("Mineral suv 1.5L"), activity.viewModel.dbProductsData.value!!.map { it.name })
    }
}
