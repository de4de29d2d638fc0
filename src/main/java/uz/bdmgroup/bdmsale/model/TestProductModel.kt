package uz.bdmgroup.bdmsale.model

/**
 * The price comes as text and may be null.
 */
data class TestProductModel(
    val price: String?,
    var cartCount: Double = 0.0
)
