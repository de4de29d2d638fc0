/*
 * Wraps a list of product identifiers, each a ProductIDModel, in one request.
 */
package uz.bdmgroup.bdmsale.model.request

data class GetProductsByIDsRequest(
    val ProductIDModel: List<ProductIDModel>
)
