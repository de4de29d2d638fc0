/*
 * Shows order rows with the date, number, store name, total and a nested list of the order's
 * products. The expand icon flips the order's checked flag and rebinds the row, which shows or
 * hides the nested list. The info icon passes the order to the OrderAdapterListener.
 */
package uz.bdmgroup.bdmsale.view.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.order_item_layout.view.*
import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.base.formattedAmount
import uz.bdmgroup.bdmsale.model.OrderModel
import uz.bdmgroup.bdmsale.model.enum_.CurrencyEnum
import uz.bdmgroup.bdmsale.utils.DateUtils

class OrderAdapter(
    items: List<OrderModel>,
    val handler: OrderAdapterListener
):BaseAdapter(items.toMutableList(), R.layout.order_item_layout,handler) {

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // This reads BaseAdapter's items, so the cast relies on that list holding only the
        // OrderModel values passed in.
        val item = items[position] as OrderModel
        holder.itemView.tvDate.text = DateUtils.getDateFromServerTime(item.date)
        // A new layout manager and OrderProductAdapter are set on every bind, because a recycled
        // row may still hold another order's products.
        holder.itemView.recyclerProducts.layoutManager = LinearLayoutManager(holder.itemView.context)
        holder.itemView.recyclerProducts.adapter = OrderProductAdapter(item.items)
        holder.itemView.tvOrderID.text = item.number.toString()
        holder.itemView.tvStoreName.text = item.skladname
        // The dollar flag picks the currency: true formats the total as USD and false as UZS.
        holder.itemView.tvTotalAmount.text = item.summa.formattedAmount(if(item.dollar) CurrencyEnum.USD else  CurrencyEnum.UZS)
        if(item.checked){
            holder.itemView.recyclerProducts.visibility = View.VISIBLE
            holder.itemView.imgExpand.setImageResource(R.drawable.ic_expand_less_black_24dp)
        }else{
            holder.itemView.recyclerProducts.visibility = View.GONE
            holder.itemView.imgExpand.setImageResource(R.drawable.ic_expand_more_black_24dp)
        }
        holder.itemView.imgExpand.setOnClickListener {
            item.checked = !item.checked
            notifyItemChanged(position)
        }
        holder.itemView.imgInfo.setOnClickListener {
            handler.onClickInfo(item)
        }
    }

}
