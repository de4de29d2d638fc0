package uz.bdmgroup.bdmsale.model

import uz.bdmgroup.bdmsale.utils.Prefs

/**
 * One cart line, stored through Prefs. Without price_type and cartId it takes the current price
 * type and the active cart.
 */
data class BasketModel(
    val id: String,
    var count: Double,
    var price: Double,
    var tartib: Int,
    val price_type: Int? = Prefs.priceType,
    val cartId: Int = Prefs.activeCartId
)
