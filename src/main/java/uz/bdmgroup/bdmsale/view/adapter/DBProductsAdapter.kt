/*
 * Fills each product row from the constructor's list with its cart count, name, code, limit,
 * image, a price chosen by the stored price type, and a favourite icon. Tapping the icon flips the
 * favourite flag in Prefs, redraws the icon at once and posts an event on the default EventBus.
 */
package uz.bdmgroup.bdmsale.view.adapter

import kotlinx.android.synthetic.main.product_item_layout.view.*
import org.greenrobot.eventbus.EventBus
import uz.bdmgroup.bdmsale.App
import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.base.formattedAmount
import uz.bdmgroup.bdmsale.base.loadImage
import uz.bdmgroup.bdmsale.model.EventModel
import uz.bdmgroup.bdmsale.model.ProductModel
import uz.bdmgroup.bdmsale.model.enum_.CurrencyEnum
import uz.bdmgroup.bdmsale.utils.Prefs

class DBProductsAdapter(
    val list:List<ProductModel>,
    handler:BaseAdapterListener
):BaseAdapter(list.toMutableList(), R.layout.product_item_layout,handler) {

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        super.onBindViewHolder(holder,position)
        // Rows are read from the constructor's list, not from the mutable copy handed to
        // BaseAdapter, so position must index that list.
        val model = list[position]
        // An empty cart of exactly 0.0 shows "+" instead of a number; 2.0 would show "2.0".
        holder.itemView.tvCartCount.text = if(model.cartCount == 0.0)  "+" else model.cartCount.toString()
        holder.itemView.tvName.text = model.name
        holder.itemView.tvCode.text = model.code.toString()
        holder.itemView.tvOstatka.text = model.limit.toString()
        holder.itemView.imgProduct.loadImage(App.imageBaseUrl+model.image)
        // Price type 1 shows price, and any other value shows price2. Both are formatted as UZS.
        if (Prefs.priceType == 1) {
            holder.itemView.tvPrice.text = model.price.formattedAmount(CurrencyEnum.UZS)
        }else{
            holder.itemView.tvPrice.text = model.price2.formattedAmount(CurrencyEnum.UZS)
        }
        if(Prefs.isFavourite(model.id)){
            holder.itemView.imgFavourite.setImageResource(R.drawable.ic_favorite_black_24dp)
        }else{
            holder.itemView.imgFavourite.setImageResource(R.drawable.ic_favorite_border_black_24dp)
        }
        holder.itemView.imgFavourite.setOnClickListener {
            // The flag is read from Prefs at tap time, so repeated taps on the same bound row keep
            // alternating it.
            val favourite  = !Prefs.isFavourite(model.id)
            Prefs.setFavouriteItem(model.id,favourite)
            if(favourite){
                holder.itemView.imgFavourite.setImageResource(R.drawable.ic_favorite_black_24dp)
            }else{
                holder.itemView.imgFavourite.setImageResource(R.drawable.ic_favorite_border_black_24dp)
            }
            // let subscribers know the favourites have changed
            EventBus.getDefault().post(EventModel(4,0))
        }

    }


}
