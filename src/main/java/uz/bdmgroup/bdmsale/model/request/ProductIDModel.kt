/*
 * Wraps one product id, and GetProductsByIDsRequest carries a list of these.
 */
package uz.bdmgroup.bdmsale.model.request

data class ProductIDModel(
    val id: String
)
