/*
 * Holds one order line: a product id, its quantity and its price.
 */
package uz.bdmgroup.bdmsale.model.request

import java.io.Serializable

data class MakeOrderProduct(
    val id: String,
    val quantity: Double,
    val price: Double
) : Serializable
