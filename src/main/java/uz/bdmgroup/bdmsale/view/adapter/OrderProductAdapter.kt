/*
 * Binds each product line of an order, showing its name, its dona count and its price formatted by
 * formattedAmount with no currency passed.
 */
package uz.bdmgroup.bdmsale.view.adapter

import kotlinx.android.synthetic.main.order_product_item.view.*
import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.base.formattedAmount
import uz.bdmgroup.bdmsale.model.OrderProductModel

class OrderProductAdapter(items: List<OrderProductModel>):BaseAdapter(items.toMutableList(),
    R.layout.order_product_item) {

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // This reads BaseAdapter's items, so the cast relies on the list holding only
        // OrderProductModel values.
        val model = items[position] as OrderProductModel
        holder.itemView.tvProductName.text = model.pname
        holder.itemView.tvProductCount.text = model.dona.toString()
        holder.itemView.tvProductAmount.text = model.price.formattedAmount()
    }
}
