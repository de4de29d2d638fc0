/*
 * Shows news rows with their date, title and text. Tapping a row toggles its checked flag and
 * rebinds the row, so the text expands or collapses.
 */
package uz.bdmgroup.bdmsale.view.adapter

import android.view.View
import kotlinx.android.synthetic.main.news_item_layout.view.*
import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.model.NewsModel
import uz.bdmgroup.bdmsale.utils.DateUtils

class NewsAdapter(
    val list:List<NewsModel>
):BaseAdapter(list.toMutableList(), R.layout.news_item_layout) {

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = list[position]
        // The flag lives on the model, so the expanded state survives view recycling.
        // notifyItemChanged rebinds only this row to apply it.
        holder.itemView.setOnClickListener {
            item.checked = !item.checked
            notifyItemChanged(position)
        }
        holder.itemView.tvDate.text = DateUtils.getTimeFromServerTime(item.data)
        holder.itemView.tvTitle.text = item.title
        holder.itemView.tvComment.text = item.news
        // A checked item shows the text and the collapse icon. An unchecked item hides the text
        // entirely with GONE.
        if (item.checked){
            holder.itemView.imgColl.setImageResource(R.drawable.ic_expand_less_black_24dp)
            holder.itemView.tvComment.visibility = View.VISIBLE
        }else{
            holder.itemView.imgColl.setImageResource(R.drawable.ic_expand_more_black_24dp)
            holder.itemView.tvComment.visibility = View.GONE
        }
    }
}
