/*
 * Each test first loads the catalogue into Room and builds a repository on its productDao. It then
 * runs the repository's suspend queries through runBlocking on the IO dispatcher and compares
 * product ids in the order the repository returns them. A barcode scan also writes the quantity
 * read from a weight code into Prefs.scannerCount. The scanned product carries the cart's count
 * and tartib when it is already in the cart, and a scanned quantity replaces that count.
 */
package uz.bdmgroup.bdmsale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import uz.bdmgroup.bdmsale.db.AppDatabase
import uz.bdmgroup.bdmsale.model.BasketModel
import uz.bdmgroup.bdmsale.model.ProductModel
import uz.bdmgroup.bdmsale.repository.ProductDBRepository
import uz.bdmgroup.bdmsale.utils.Prefs

/** ProductDBRepository's barcode, code and word rules over the catalogue the app wrote into Room. */
class ProductSearchRulesTest : AppTest() {
    lateinit var repository: ProductDBRepository

    @Before fun catalogue() {
        loadCatalogue()
        repository = ProductDBRepository(AppDatabase.getDatabase(App.app)!!.productDao)
    }

    /**
     * Takes the query as a lambda with the repository as receiver, so a test can write ids {
     * getProductsByCodes("101") }.
     */
    private fun ids(query: suspend ProductDBRepository.() -> List<ProductModel>) =
        runBlocking(Dispatchers.IO) { repository.query() }.map { it.id }

    private fun scan(barcode: String) = runBlocking(Dispatchers.IO) { repository.getProductByBarcode(barcode) }

    @Test fun weightCodesCarryTheQuantity() {
        Prefs.add2Cart(BasketModel("p5", 4.0, 65000.0, 7))
        // The quantity 1.5 read from the code goes to Prefs.scannerCount and into cartCount, while
        // tartib 7 still comes from the cart line added above.
        val kolbasa = scan("2900002015004").single()
        assertEquals("p5", kolbasa.id)
        assertEquals(1.5, Prefs.scannerCount!!, 0.0) // 29: thousandths
        assertEquals(1.5, kolbasa.cartCount, 0.0) // the scanned quantity replaces the cart's
        assertEquals(7, kolbasa.tartib)

        assertEquals("p6", scan("2800001000037").single().id)
        assertEquals(3.0, Prefs.scannerCount!!, 0.0) // 28: whole units

        // A weight code that names no catalogue product gives an empty list, not an error.
        assertEquals(emptyList<String>(), scan("2800009000037").map { it.id })
        assertEquals("p5", scan("29000021").single().id) // too short to carry a quantity
    }

    @Test fun codes25MatchTheirFirstTwelveDigits() {
        Prefs.add2Cart(BasketModel("p4", 2.0, 21000.0, 3))
        // A full-length code starting with 25 carries no quantity, so cartCount stays at the
        // cart's 2.0.
        val rice = scan("2500000000113").single()
        assertEquals("p4", rice.id)
        assertEquals(2.0, rice.cartCount, 0.0)
        assertEquals(emptyList<String>(), scan("25000000").map { it.id }) // shorter: a plain code
    }

    @Test fun plainCodesMatchOneWholeBarcode() {
        // A plain code is compared with each of a product's barcodes and must equal one of them in
        // full; a leading part matches nothing.
        assertEquals(listOf("p2"), scan("4780000000031").map { it.id }) // the second of two barcodes
        assertEquals(emptyList<String>(), scan("478000000003").map { it.id }) // part of one
    }

    @Test fun codeSearchIsSubstringOrExactWithTrailingSpace() {
        // Without a trailing space the text matches codes that contain it, here p1 and p2; with
        // one it must equal the whole code. The empty text is a substring of every code.
        assertEquals(listOf("p1", "p2"), ids { getProductsByCodes("101") })
        assertEquals(listOf("p1"), ids { getProductsByCodes("101 ") })
        assertEquals(8, ids { getProductsByCodes("") }.size) // all that store 1 carries
    }

    @Test fun wordSearchNeedsEveryWordInTheName() {
        // Matching ignores case, since "ahmad" finds names with "Ahmad". One missing word, as
        // "kolbasa", empties the result.
        assertEquals(listOf("p1", "p2"), ids { getProductsByWords("ahmad choy".split(" ")) })
        assertEquals(listOf("p1"), ids { getProductsByWords("ahmad qora".split(" ")) })
        assertEquals(emptyList<String>(), ids { getProductsByWords("ahmad kolbasa".split(" ")) })
        assertEquals(listOf("p4"), ids { getProductsByWords(listOf("103")) }) // one number: also the code
    }
}
