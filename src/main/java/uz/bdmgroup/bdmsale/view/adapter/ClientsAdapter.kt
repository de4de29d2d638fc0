/*
 * Shows clients by title and can replace the whole list, keeping BaseAdapter's row clicks.
 */
package uz.bdmgroup.bdmsale.view.adapter

import kotlinx.android.synthetic.main.client_item_layout.view.*

import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.model.ClientModel

class ClientsAdapter(var list: List<ClientModel>, listener: BaseAdapterListener) :
    BaseAdapter(list.toMutableList(), R.layout.client_item_layout, listener) {

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Reads the items copy, so the cast relies on the constructor and updateItems filling it
        // with ClientModel values.
        val model = items[position] as ClientModel
        holder.itemView.tvName.text = model.title
    }

    fun updateItems(list: List<ClientModel>) {
        this.list = list
        items = list.toMutableList()
        notifyDataSetChanged()
    }

}
