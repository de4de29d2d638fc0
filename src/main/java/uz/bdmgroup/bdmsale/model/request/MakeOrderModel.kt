/*
 * Describes a client's order with its products, comment, price type and order number.
 */
package uz.bdmgroup.bdmsale.model.request

import java.io.Serializable

import uz.bdmgroup.bdmsale.utils.Prefs

/**
 * user_id reads Prefs.userInfo when the order is built and falls back to an empty string.
 */
data class MakeOrderModel(
    var user_id: String = Prefs.userInfo?.id ?: "",
    var Klient_id: String,
    var products: List<MakeOrderProduct>,
    var comment: String = "",
    val price_type: Int,
    var order_number:String
) : Serializable
