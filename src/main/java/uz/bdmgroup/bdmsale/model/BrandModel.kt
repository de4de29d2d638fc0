/*
 * Pairs a brand's name with its image string; neither may be null.
 */
package uz.bdmgroup.bdmsale.model

data class BrandModel(
    val name: String,
    val image: String
)
