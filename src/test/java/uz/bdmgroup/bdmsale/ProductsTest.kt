/*
 * Runs the product list screen over the loaded catalogue and checks what the search box produces.
 * search() types the text and waits until the first text of each visible row equals the expected
 * names, in order. One test switches between code search and name search with the radio buttons.
 * The other opens the screen for a category and searches within it.
 */
package uz.bdmgroup.bdmsale

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.activity_productes.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import uz.bdmgroup.bdmsale.model.CategoryModel
import uz.bdmgroup.bdmsale.screen.main.products.ProductsActivity
import uz.bdmgroup.bdmsale.utils.Prefs

class ProductsTest : AppTest() {
    private fun ProductsActivity.search(text: String, vararg names: String) {
        edSearch.setText(text)
        waitUntil("results for '$text'") { names(recycler) == names.toList() }
    }

    /**
     * Reads only the rows laid out as children of the RecyclerView, not the adapter's whole list,
     * and takes the first text each row shows.
     */
    private fun names(list: RecyclerView) = (0 until list.childCount).map { texts(list.getChildAt(it))[0] }

    @Test fun searchesByCodeOrWordsAsTheRadioButtonsSet() {
        loadCatalogue()
        val activity = start(ProductsActivity::class.java)
        activity.rbCode.performClick()
        // Clicking the code button stores false, so false in Prefs.searchType stands for code
        // search.
        assertFalse(Prefs.searchType)
        activity.search("101", "Choy qora Ahmad 100g", "Choy yashil Ahmad 100g")
        activity.search("101 ", "Choy qora Ahmad 100g")

        activity.rbName.performClick()
        activity.search("ahmad qora", "Choy qora Ahmad 100g")
    }

    @Test fun searchesByNameInTheCategory() {
        loadCatalogue()
        // The screen takes its title from the category's name. The empty search is expected to
        // list only that category's teas.
        val tea = CategoryModel("3", "Choy", "category.png", "2")
        val activity = start(ProductsActivity::class.java,
            Intent(App.app, ProductsActivity::class.java).putExtra("extra_data", tea))
        assertEquals("Choy", activity.tvTitle.text.toString())
        activity.search("", "Choy qora Ahmad 100g", "Choy yashil Ahmad 100g")
        activity.search("yashil", "Choy yashil Ahmad 100g")
    }
}
