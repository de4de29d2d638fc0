/*
 * Bundles the category and product lists into one value.
 */
package uz.bdmgroup.bdmsale.model

data class StoreDataModel(
    val categories: List<CategoryModel>,
    val products: List<ProductModel>
)
