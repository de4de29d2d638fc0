/*
 * Binds cart rows of ProductModel and lets the user change quantities in place. Each button
 * changes the model's cartCount, saves the line through Prefs.add2Cart, and then redraws or drops
 * the row. It then tells the screen either through CartAdapterHandler or by posting an EventModel
 * on the default EventBus. Rows are read from the mutable items copy so that removals show at
 * once.
 */
package uz.bdmgroup.bdmsale.view.adapter

import android.view.View

import kotlinx.android.synthetic.main.cart_item_layout.view.*

import org.greenrobot.eventbus.EventBus

import uz.bdmgroup.bdmsale.App
import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.base.formattedAmount
import uz.bdmgroup.bdmsale.base.loadImage
import uz.bdmgroup.bdmsale.model.BasketModel
import uz.bdmgroup.bdmsale.model.EventModel
import uz.bdmgroup.bdmsale.model.ProductModel
import uz.bdmgroup.bdmsale.model.enum_.CurrencyEnum
import uz.bdmgroup.bdmsale.utils.Prefs

class CartAdapter(
    val list: List<ProductModel>,
    val handler: CartAdapterHandler
) : BaseAdapter(list.toMutableList(), R.layout.cart_item_layout) {

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val model = this.items[position] as ProductModel
        // Captured here so that every BasketModel saved by the buttons below carries this row's
        // tartib.
        val tartib = model.tartib
        loadImage(holder.itemView.imgProduct, App.imageBaseUrl + model.image)
        holder.itemView.tvName.text = model.name
        holder.itemView.tvTartib.text = model.tartib.toString()
        // A count above stock shows the warning with the limit: count 3 with limit 2 shows it. The
        // else branch hides it again, because row views are reused.
        if (model.cartCount > model.limit)
        {
            holder.itemView.tvMessage.visibility = View.VISIBLE
            holder.itemView.llMessage.visibility = View.VISIBLE
            holder.itemView.tvMessage.text = "Омборда маҳсулот кам! қолдиқ: " + "${model.limit}"

        } else {
            holder.itemView.tvMessage.visibility = View.GONE
            holder.itemView.llMessage.visibility = View.GONE

        }
        holder.itemView.tvPrice.text = holder.itemView.context.getString(R.string.price_) + " " + formattedAmount(
            model.cartPrice,
            CurrencyEnum.UZS
        )
        holder.itemView.tvProductCount.text = model.cartCount.toString()
        holder.itemView.cardViewNotEnough.visibility = View.GONE
        holder.itemView.imgMinus.setOnClickListener {
            // The new count is saved with the current price type. At 1, the count drops to 0.0,
            // the row is removed, and an EventModel is posted instead of calling onUpdateCart.
            if (model.cartCount > 0.0)
            {
                model.cartCount--
                Prefs.add2Cart(BasketModel(model.id, model.cartCount, model.cartPrice, tartib, Prefs.priceType))
                if (model.cartCount == 0.0)
                {
                    this.items.removeAt(holder.adapterPosition)
                    notifyItemRemoved(holder.adapterPosition)
                } else {
                    notifyItemChanged(holder.adapterPosition)
                }
                if (model.cartCount == 0.0)
                {
                    EventBus.getDefault().post(EventModel(5, 0))
                } else {
                    handler.onUpdateCart()
                }
                Prefs.clearTartib()
            }
        }
        // With count 2 and limit 2 the check below fails, so a tap saves and redraws nothing.
        holder.itemView.imgPlus.setOnClickListener {
            // The count rises only while it stays within the limit. This save passes no price type.
            if (model.cartCount + 1 <= model.limit)
            {
                model.cartCount++
                Prefs.add2Cart(BasketModel(model.id, model.cartCount, model.cartPrice, tartib))
                notifyItemChanged(holder.adapterPosition)
                handler.onUpdateCart()
            }
        }
        // Opening and deleting a product are left to the handler, and items is not changed here.
        holder.itemView.imgProduct.setOnClickListener {
            handler.onClickProduct(model)
        }
        holder.itemView.imgRemove.setOnClickListener {
            handler.deleteProduct(model)
        }
        holder.itemView.cartReturnCount.setOnClickListener {
            // Sets the count to the stock limit. A limit of 0 removes the row, and in every case
            // both the event and onUpdateCart fire.
            model.cartCount = model.limit
            Prefs.add2Cart(BasketModel(model.id, model.cartCount, model.cartPrice, tartib))
            if (model.cartCount == 0.0)
            {
                this.items.removeAt(holder.adapterPosition)
                notifyItemRemoved(holder.adapterPosition)
            } else {
                notifyItemChanged(holder.adapterPosition)
            }
            EventBus.getDefault().post(EventModel(5, 0))
            handler.onUpdateCart()
        }
    }
}
