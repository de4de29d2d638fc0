/*
 * Supplies a shared RecyclerView adapter: each subclass passes a mutable item list and one layout
 * id, every row inflates that layout, and tapping a row hands that row's item to the optional
 * listener.
 */
package uz.bdmgroup.bdmsale.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter(var items: MutableList<Any>, val layout: Int, val listener: BaseAdapterListener? = null) :
    RecyclerView.Adapter<BaseAdapter.ItemHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        // Passing false leaves attaching the view to RecyclerView instead of adding it to parent
        // now.
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return ItemHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.itemView.setOnClickListener {
            listener?.onClickItem(items[position])
        }
    }

    fun <T> getItem(position: Int): T {
        return items[position] as T
    }

    inner class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {

    }
}
