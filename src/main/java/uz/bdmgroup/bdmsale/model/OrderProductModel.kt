/*
 * Fields pid, pname, price, dona and psumma describe one entry of OrderModel.items.
 */
package uz.bdmgroup.bdmsale.model

data class OrderProductModel(
    val pid: String,
    val pname: String,
    val price: Double,
    val dona: Int,
    val psumma: Double
)
