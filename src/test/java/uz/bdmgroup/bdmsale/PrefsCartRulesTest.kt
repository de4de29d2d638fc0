/*
 * Checks the cart and favourite rules in Prefs directly, with no screen involved. It covers how
 * add2Cart places, updates and removes lines in each cart. It also checks how switching the active
 * cart sets the price type, which cart becomes active after clearing, and how favourites are
 * ordered.
 */
package uz.bdmgroup.bdmsale

import org.junit.Assert.assertEquals
import org.junit.Test
import uz.bdmgroup.bdmsale.model.BasketModel
import uz.bdmgroup.bdmsale.utils.Prefs

/** The carts and favourites kept in Prefs. */
class PrefsCartRulesTest : AppTest() {
    /**
     * Each line as cartId:id:count, in stored order.
     */
    private fun lines() = Prefs.allCartList.map { "${it.cartId}:${it.id}:${it.count}" }

    @Test fun add2CartAddsInFrontUpdatesAndZeroRemovesWithinOneCart() {
        Prefs.add2Cart(BasketModel("p1", 1.0, 100.0, 1))
        Prefs.add2Cart(BasketModel("p2", 2.0, 200.0, 2))
        // p1 in cart 2 is a separate line from p1 in cart 0, and new lines go in front.
        Prefs.add2Cart(BasketModel("p1", 5.0, 100.0, 3, 1, 2))
        // An id already in the same cart is updated in place and takes the new count, price and
        // tartib.
        Prefs.add2Cart(BasketModel("p1", 3.0, 90.0, 4))
        assertEquals(listOf("2:p1:5.0", "0:p2:2.0", "0:p1:3.0"), lines())
        assertEquals(listOf<Any>(90.0, 4), Prefs.getCartList().last().let { listOf(it.price, it.tartib) })
        // A count of 0 removes cart 0's p1 only; cart 2's p1 stays.
        Prefs.add2Cart(BasketModel("p1", 0.0, 0.0, 4))
        assertEquals(listOf("2:p1:5.0", "0:p2:2.0"), lines())
    }

    @Test fun activeCartTakesItsPriceTypeAndClearingActivatesTheLastCartLeft() {
        Prefs.priceType = 1
        Prefs.add2Cart(BasketModel("p1", 1.0, 100.0, 1, 1, 1))
        Prefs.add2Cart(BasketModel("p2", 1.0, 200.0, 2, 2, 3))
        Prefs.add2Cart(BasketModel("p3", 1.0, 300.0, 3, 1, 5))
        Prefs.activeCartId = 3
        assertEquals(2, Prefs.priceType)
        // Cart 4 has no lines, so priceType keeps the 2 it took from cart 3.
        Prefs.activeCartId = 4 // a new, empty cart keeps the price type
        assertEquals(2, Prefs.priceType)
        Prefs.activeCartId = 5
        assertEquals(1, Prefs.priceType)
        // Removing cart 5 makes cart 3 active again and brings back its price type, 2.
        Prefs.clearActiveCart()
        assertEquals(listOf(3, 2), listOf(Prefs.activeCartId, Prefs.priceType))
        // Clearing a cart that is not active leaves the active id unchanged.
        Prefs.clearCart(1)
        assertEquals(listOf(3, 3), listOf(Prefs.activeCartId) + Prefs.allCartList.map { it.cartId })
        // With no carts left, the active id becomes 0 and priceType is not reset.
        Prefs.clearActiveCart()
        assertEquals(listOf(0, 0, 2), listOf(Prefs.activeCartId, Prefs.allCartList.size, Prefs.priceType))
    }

    @Test fun favouritesNewestFirstWithoutDuplicates() {
        Prefs.setFavouriteItem("p1", true)
        Prefs.setFavouriteItem("p2", true)
        // Marking p1 a second time neither duplicates it nor moves it to the front.
        Prefs.setFavouriteItem("p1", true)
        assertEquals(listOf("p2", "p1"), Prefs.favourites)
        Prefs.setFavouriteItem("p2", false)
        assertEquals(listOf("p1"), Prefs.favourites)
        assertEquals(listOf(true, false), listOf(Prefs.isFavourite("p1"), Prefs.isFavourite("p2")))
    }
}
