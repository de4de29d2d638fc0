/*
 * Holds three news strings plus a checked flag, the only mutable field, defaulting to false.
 */
package uz.bdmgroup.bdmsale.model

data class NewsModel(
    val data: String,
    val title: String,
    val news: String,
    var checked: Boolean = false
)
