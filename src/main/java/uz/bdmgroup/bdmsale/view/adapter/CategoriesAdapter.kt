/*
 * Shows categories by title, with an image loaded from App.imageBaseUrl plus the model's path, and
 * lets updateItems swap in a new list.
 */
package uz.bdmgroup.bdmsale.view.adapter

import kotlinx.android.synthetic.main.category_item_layout.view.*

import uz.bdmgroup.bdmsale.App
import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.base.loadImage
import uz.bdmgroup.bdmsale.model.CategoryModel

class CategoriesAdapter(var list: List<CategoryModel>, listener: BaseAdapterListener) :
    BaseAdapter(list.toMutableList(), R.layout.category_item_layout, listener) {

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val model = list[position]
        holder.itemView.tvCategoryName.text = model.title
        loadImage(holder.itemView.tvCategoryIcon, App.imageBaseUrl + model.image)
    }

    fun updateItems(list: List<CategoryModel>) {
        // Both list and items are replaced, because binding reads list while the row count comes
        // from items. Every row is then redrawn.
        this.list = list
        items = list.toMutableList()
        notifyDataSetChanged()
    }

}
