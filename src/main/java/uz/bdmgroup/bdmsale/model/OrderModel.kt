/*
 * Order record with identifiers, a summa total, a dollar flag and its OrderProductModel lines;
 * only checked can change afterward.
 */
package uz.bdmgroup.bdmsale.model

data class OrderModel(
    val refKey: String,
    val date: String,
    val number: Int,
    val skladid: Int,
    val skladname: String,
    val summa: Double,
    val dollar: Boolean,
    val items: List<OrderProductModel>,
    var checked: Boolean = false
)
