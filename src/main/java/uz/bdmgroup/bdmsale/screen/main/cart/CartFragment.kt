/*
 * Shows the products of the active cart, lets the user switch to or create another cart, and
 * starts checkout. loadData asks the view model for cart products, and every value posted to
 * cartProductData runs setData. setData copies count, price and tartib from the saved basket
 * entries into each product, sorts by tartib, rebuilds the adapter and recomputes the total. The
 * order button calls checkCart, whose result either shows a warning or opens ClientListActivity
 * with a MakeOrderModel. The fragment stays registered with EventBus from onCreate to onDestroy,
 * so event 5 reloads the cart.
 */
package uz.bdmgroup.bdmsale.screen.main.cart

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.PopupMenu
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_cart.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uz.bdmgroup.bdmsale.App
import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.base.BaseFragment
import uz.bdmgroup.bdmsale.base.formattedAmount
import uz.bdmgroup.bdmsale.base.showError
import uz.bdmgroup.bdmsale.base.showJWConfirm
import uz.bdmgroup.bdmsale.base.showWarning
import uz.bdmgroup.bdmsale.model.BasketModel
import uz.bdmgroup.bdmsale.model.EventModel
import uz.bdmgroup.bdmsale.model.ProductModel
import uz.bdmgroup.bdmsale.model.request.MakeOrderModel
import uz.bdmgroup.bdmsale.model.request.MakeOrderProduct
import uz.bdmgroup.bdmsale.screen.main.MainViewModel
import uz.bdmgroup.bdmsale.screen.main.MainViewModelFactory
import uz.bdmgroup.bdmsale.screen.main.cart.clientlist.ClientListActivity
import uz.bdmgroup.bdmsale.utils.Prefs
import uz.bdmgroup.bdmsale.view.adapter.CartAdapter
import uz.bdmgroup.bdmsale.view.adapter.CartAdapterHandler
import uz.bdmgroup.bdmsale.view.custom.JWConfirmDialogListener

class CartFragment : BaseFragment() {
    /**
     * Stays null until setData runs, so calculateItems and the order builder treat a missing
     * adapter as no items.
     */
    var adapter: CartAdapter? = null

    override fun getLayout(): Int {
        return R.layout.fragment_cart
    }

    /**
     * Assigned in setupViews; loadData and setData read it, so calling them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: MainViewModel

    override fun setupViews() {
        viewModel = ViewModelProvider(
            this,
            MainViewModelFactory(App.app)
        ).get(MainViewModel::class.java)

        viewModel.progress.observe(this, Observer { progress -> getBaseActivity { it.setProgress(progress) } })
        viewModel.error.observe(this, Observer { activity?.showError(it) })
        // Any new product list rebuilds the whole adapter rather than updating rows.
        viewModel.cartProductData.observe(this, Observer {
            setData()
        })

        viewModel.cartCheckProductData.observe(this, Observer { productModels ->
            var overStock = false
            // A product only counts as over stock when cartCount is strictly greater than limit: a
            // count of 5 with limit 5 passes, 6 fails.
            productModels.forEach {
                if (it.cartCount > it.limit)
                    overStock = true
            }

            if (overStock) {
                activity?.showWarning("Iltimos mahsulotlar miqdorini tekshiring!")
                // Posting the checked list back runs setData again, so the list is redrawn from
                // the checked models.
                viewModel.cartProductData.value = productModels
            } else {
                // Order lines come from the adapter's current items, not from the checked list; a
                // missing user id becomes an empty string.
                val makeOrderModel = MakeOrderModel(
                    Prefs.userInfo?.id ?: "", "",
                    adapter?.items?.map { productModel ->
                        productModel as ProductModel
                        MakeOrderProduct(
                            productModel.id,
                            productModel.cartCount,
                            productModel.cartPrice
                        )
                    } ?: emptyList(),
                    "", Prefs.priceType,
                    ""
                )
                getBaseActivity {
                    it.startActivity(
                        Intent(
                            it,
                            ClientListActivity::class.java

                        ).putExtra("extra_data", makeOrderModel)
                    )
                }
            }
        })

        cardViewOrder.setOnClickListener {
            // The answer arrives through the cartCheckProductData observer above.
            viewModel.checkCart()
        }



        lySelectCartId.setOnClickListener {
            val popup = PopupMenu(activity, it)
            val menu = popup.menu
            // Adds one entry per distinct cartId among all saved items, using the cart id as
            // group, item id and order; the !! throws if a cartId is null.
            Prefs.allCartList.groupBy { it.cartId }.forEach {
                menu.add(it.key!!, it.key!!, it.key!!, "Корзина ${it.key}")
            }
            // The extra entry offers the next unused id: with cartLastIndex 3 it creates cart 4.
            menu.add(
                Prefs.cartLastIndex + 1,
                Prefs.cartLastIndex + 1,
                Prefs.cartLastIndex + 1,
                "Янги яратиш"
            )

            popup.setOnMenuItemClickListener {
                // The new-cart entry is recognised by its title, not by its id.
                if (it.title == "Янги яратиш") {
                    // tvCartId is not set here; setData writes it after the reload.
                    Prefs.activeCartId = Prefs.cartLastIndex + 1
                    loadData()
                } else {
                    // groupId was set to the cart id when the menu was built.
                    Prefs.activeCartId = it.groupId

                    tvCartId.text = "Корзина ${it.groupId}"


                    loadData()
                }
                return@setOnMenuItemClickListener true
            }

            popup.show()
        }
    }

    override fun loadData() {
        viewModel.getCartProducts()
    }

    override fun setData() {

        if (viewModel.cartProductData.value != null) {

            tvCartId.text = "Корзина ${Prefs.activeCartId}"
            //To check visibility of order layout if cart has product
            if (viewModel.cartProductData.value!!.size > 0) {
                lyOrder.visibility = View.VISIBLE
            } else {
                lyOrder.visibility = View.GONE
            }
            // For each product, scans the saved basket list; if several entries share an id, the
            // last one's values win.
            viewModel.cartProductData.value!!.forEach { productModel ->
                Prefs.getCartList().forEach { basketModel ->
                    if (productModel.id == basketModel.id) {
                        productModel.cartCount = basketModel.count
                        productModel.cartPrice = basketModel.price
                        productModel.tartib = basketModel.tartib
                    }
                }
            }
            // A fresh layout manager and adapter are created on every call, discarding scroll
            // state.
            recycler.layoutManager = LinearLayoutManager(activity)
            val list: List<ProductModel> =
                viewModel.cartProductData.value!!.sortedBy { product -> product.tartib }

            adapter = CartAdapter(list, object : CartAdapterHandler {
                override fun onUpdateCart() {
                    calculateItems()
                }

                override fun onClickProduct(item: ProductModel) {

                }

                override fun deleteProduct(item: ProductModel) {
                    activity?.showJWConfirm("Ишончингиз комилми?",
                        object : JWConfirmDialogListener {
                            override fun onClickYes() {
                                // Writes a basket entry for this product with count and price 0.0,
                                // keeping its tartib.
                                Prefs.add2Cart(
                                    BasketModel(item.id, 0.0, 0.0, item.tartib)
                                )
                                // Event 5 comes back to this fragment's onEvent and reloads the
                                // cart; event 3 is posted after clearTartib.
                                EventBus.getDefault().post(EventModel(5, 0))
                                Prefs.clearTartib()
                                EventBus.getDefault().post(EventModel(3, 0))
                            }

                            override fun onClickNo() {

                            }

                        })

                }

            })

            recycler.adapter = adapter
            calculateItems()
        }

    }

    /**
     * Sums cartCount × cartPrice over product items: 2 × 1500 plus 1 × 300 gives 3300, formatted
     * with Prefs.currency.
     */
    fun calculateItems() {

        var amount = 0.0

        adapter?.items?.forEach {
            if (it is ProductModel) {
                amount += it.cartCount * it.cartPrice
            }
        }
        tvTotalAmount.text = formattedAmount(amount, Prefs.currency)
    }

    @Subscribe
    fun onEvent(event: EventModel<Int>) {
        // Only event 5 is handled; other event ids are ignored here.
        if (event.event == 5) {
            loadData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
