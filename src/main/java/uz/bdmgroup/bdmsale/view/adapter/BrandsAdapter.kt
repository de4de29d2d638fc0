/*
 * Shows brands as rows of name and image, keeping BaseAdapter's row clicks by calling super first.
 */
package uz.bdmgroup.bdmsale.view.adapter

import kotlinx.android.synthetic.main.layout_brand_item.view.*

import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.base.loadImage
import uz.bdmgroup.bdmsale.model.BrandModel

class BrandsAdapter(var list: List<BrandModel>, listener: BaseAdapterListener) :
    BaseAdapter(list.toMutableList(), R.layout.layout_brand_item, listener) {

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Reads from list, not from the mutable items copy held by the base class.
        val model = list[position]

        holder.itemView.tvTitle.text = model.name
        loadImage(holder.itemView.imageView, model.image)
    }
}
