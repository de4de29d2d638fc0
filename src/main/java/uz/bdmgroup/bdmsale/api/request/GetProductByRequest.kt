package uz.bdmgroup.bdmsale.api.request

/**
 * Body of Api.getProductById: the one product's id.
 */
data class GetProductByRequest(
    val id: String
)
