/*
 * Category record whose image may be null; selected is mutable and starts false.
 */
package uz.bdmgroup.bdmsale.model

data class TestCategoryModel(
    val id: Int,
    val name: String,
    val slug: String,
    val image: String?,
    var selected: Boolean = false,
)
