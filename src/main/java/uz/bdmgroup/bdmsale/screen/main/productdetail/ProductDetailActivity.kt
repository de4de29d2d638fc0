/*
 * Shows one product received in the launching intent, lets the user choose a quantity up to the
 * product's limit and saves that quantity into the cart kept in Prefs. initViews must run first:
 * it fixes the price type, gets the MainViewModel, reads the product and wires the observers and
 * click handlers. loadData then asks the view model for products of the same category, and their
 * arrival fills the similar-products list. The chosen quantity lives in cartCount, which the plus
 * and minus buttons and the quantity field keep in step, and every accepted edit recomputes the
 * total.
 */
package uz.bdmgroup.bdmsale.screen.main.productdetail

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import kotlinx.android.synthetic.main.activity_product_detail.*

import org.greenrobot.eventbus.EventBus

import q.rorbin.badgeview.QBadgeView

import uz.bdmgroup.bdmsale.App
import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.base.BaseActivity
import uz.bdmgroup.bdmsale.base.formattedAmount
import uz.bdmgroup.bdmsale.base.loadImage
import uz.bdmgroup.bdmsale.base.showError
import uz.bdmgroup.bdmsale.base.showSuccess
import uz.bdmgroup.bdmsale.base.showToast
import uz.bdmgroup.bdmsale.base.showWarning
import uz.bdmgroup.bdmsale.model.BasketModel
import uz.bdmgroup.bdmsale.model.EventModel
import uz.bdmgroup.bdmsale.model.ProductModel
import uz.bdmgroup.bdmsale.model.enum_.CurrencyEnum
import uz.bdmgroup.bdmsale.screen.main.ImageScaleActivity
import uz.bdmgroup.bdmsale.screen.main.MainViewModel
import uz.bdmgroup.bdmsale.screen.main.MainViewModelFactory
import uz.bdmgroup.bdmsale.utils.Prefs
import uz.bdmgroup.bdmsale.view.adapter.BaseAdapterListener
import uz.bdmgroup.bdmsale.view.adapter.DBProductsAdapter

class ProductDetailActivity : BaseActivity() {

    /**
     * Quantity chosen on screen; product.cartCount holds the quantity last saved, and the Add
     * button compares the two.
     */
    var cartCount: Double = 0.0
    /**
     * Set once in initViews; 1 selects product.price for the total, any other value selects
     * price2.
     */
    var price_type = 1


    lateinit var viewModel: MainViewModel
    lateinit var product: ProductModel

    override fun getLayout(): Int {
        return R.layout.activity_product_detail
    }

    override fun updateData() {
    }

    override fun initViews() {

        if (Prefs.priceType == 1) {
            price_type = 1
        } else {
            price_type = 2
        }
        viewModel = ViewModelProvider(
            this,
            MainViewModelFactory(App.app)
        ).get(MainViewModel::class.java)

        // The product must arrive as a Serializable under "extra_data"; if it is missing or of
        // another type, the cast throws.
        product = intent.getSerializableExtra("extra_data") as ProductModel

        viewModel.error.observe(this, Observer {
            showError(this, it)
        })

        viewModel.productData.observe(this, Observer {
            initData()
        })

        viewModel.dbSimilarProductsData.observe(this, Observer {
            setSimilarProducts()
        })


        imgBack.setOnClickListener {
            finish()
        }

        tvMinus.setOnClickListener {
            if (cartCount > 0)
                // setText fires the TextWatcher below, which stores the new value in cartCount and
                // recomputes the total.
                tvProductCount.setText((--cartCount).toString())
        }
        tvPlus.setOnClickListener {
            // Clamped to product.limit with a toast: with limit 5 and count 5, the count becomes 6
            // and is set back to 5.
            cartCount++
            if (cartCount > product.limit) {
                cartCount = product.limit
                showToast(this, getString(R.string.max_count_selected))
            }
            tvProductCount.setText(cartCount.toString())
        }

        tvProductCount.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Text that is not a number is ignored, so cartCount keeps its old value; a value
                // above the limit is replaced by the limit, which fires this watcher again and
                // then stores the limit.
                tvProductCount.text.toString().toDoubleOrNull()?.let {
                    if (it > product.limit) {
                        tvProductCount.setText(product.limit.toString())
                    } else {
                        cartCount = it
                        calculateCart()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        cardViewAdd.setOnClickListener {
            // Saving is allowed only when the quantity differs from the saved one, so repeated
            // taps do nothing but warn.
            if (product.cartCount == cartCount) {
                showWarning(this, getString(R.string.please_change_product_amount))
            } else {
                // The counter is increased and persisted before the basket entry is built, so each
                // save gets a new value; Prefs.tartib must not be null here, or !! throws.
                val tartib = Prefs.tartib!!.plus(1)
                Prefs.tartib = tartib

                // Reads Prefs.priceType again instead of price_type.
                val price =
                    if (Prefs.priceType == 1) product.price
                    else
                        product.price2

                Prefs.add2Cart(
                    BasketModel(
                        product.id,
                        cartCount,
                        price,
                        tartib
                    )
                )

                // The first save of a positive quantity reports an addition; any other change,
                // including setting it to zero, reports a refresh.
                if (product.cartCount == 0.0 && cartCount > 0) {
                    showSuccess(this, getString(R.string.add_product_to_cart))
                } else {
                    showSuccess(this, getString(R.string.cart_refreshed))
                }
                // Recording the saved quantity makes a second tap without changes show the
                // warning.
                product.cartCount = cartCount

                EventBus.getDefault().post(EventModel(5, 0))

                setCartBadge()
            }
        }

        imgCart.setOnClickListener {
            onClickCartButton()
        }

        setCartBadge()
    }

    fun setCartBadge() {
        // The badge counts cart entries, not the sum of their quantities.
        QBadgeView(this).bindTarget(imgCart).setBadgeNumber(Prefs.getCartList().size)
    }


    override fun loadData() {
        viewModel.getSimilarProductsByCategory(
            product.category_id
        )
    }

    override fun initData() {
        product?.let {
            lyCart.visibility = View.VISIBLE
            imgProduct.loadImage(App.imageBaseUrl + product.image)
            imgFocus.setOnClickListener {
                val intent = Intent(this, ImageScaleActivity::class.java)
                    .putExtra("extra_data", App.imageBaseUrl + product.image)
                // The image viewer is started with FLAG_ACTIVITY_NEW_TASK.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
            tvName.text = product.name
            if (Prefs.priceType == 1) {
                tvPrice.text = formattedAmount(product.price, CurrencyEnum.UZS)
            } else {
                tvPrice.text = formattedAmount(product.price2, CurrencyEnum.UZS)
            }
            // Restores the quantity from the cart entry with the same id, or 0.0 if there is none;
            // setText then fires the watcher, which recomputes the total.
            cartCount = Prefs.getCartList().filter { x -> x.id == product.id }
                .firstOrNull()?.count ?: 0.0
            product.cartCount = cartCount
            tvProductCount.setText(cartCount.toString())

            if (Prefs.isFavourite(product.id)) {
                imgFavourite.setImageResource(R.drawable.ic_favorite_black_24dp)
            } else {
                imgFavourite.setImageResource(R.drawable.ic_favorite_border_black_24dp)
            }

            imgFavourite.setOnClickListener {
                // The new state is read from Prefs, not from the icon, so it stays correct if the
                // icon is stale.
                val status = !Prefs.isFavourite(product.id)
                Prefs.setFavouriteItem(product.id, status)

                if (status)
                    imgFavourite.setImageResource(R.drawable.ic_favorite_black_24dp)
                else
                    imgFavourite.setImageResource(R.drawable.ic_favorite_border_black_24dp)

                EventBus.getDefault().post(EventModel(4, 0))
            }

            calculateCart()
        }
    }

    fun setSimilarProducts() {
        // Nothing is shown until similar products have arrived; a tap on an item opens another
        // detail screen on top of this one.
        if (viewModel.dbSimilarProductsData.value != null) {
            recyclerSimilars.layoutManager = GridLayoutManager(this, 1)
            recyclerSimilars.adapter =
                DBProductsAdapter(
                    viewModel.dbSimilarProductsData.value ?: listOf(),
                    object : BaseAdapterListener {
                        override fun onClickItem(item: Any?) {
                            if (item is ProductModel) {
                                startActivity(
                                    Intent(
                                        this@ProductDetailActivity,
                                        ProductDetailActivity::class.java
                                    ).putExtra(
                                        "extra_data",
                                        item
                                    )
                                )
                            }
                        }
                    }
                )
        }
    }

    /**
     * Total is cartCount times the selected price, for example 3 × 12000 = 36000, formatted as
     * UZS.
     */
    fun calculateCart() {
        if (price_type == 1) {
            tvTotalPrice.text = formattedAmount(cartCount * product.price, CurrencyEnum.UZS)
        } else {
            tvTotalPrice.text = formattedAmount(cartCount * product.price2, CurrencyEnum.UZS)

        }
    }
}
