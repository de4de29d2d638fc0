/*
 * Cart screen built on MainViewModel. loadData asks it for the cart's products, and each
 * cartProductData emission rebuilds the CartAdapter, shows or hides the order bar and recomputes
 * the total. Deleting a line or clearing the cart writes to Prefs first and then reloads, so the
 * list comes back through the LiveData. Pull-to-refresh also reloads, and the progress LiveData
 * drives the refresh spinner. Placing the order is handed off to MakeOrderActivity.
 */
package uz.bdmgroup.bdmsale.screen.main.cart

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.android.synthetic.main.activity_cart.*
import org.greenrobot.eventbus.EventBus
import uz.bdmgroup.bdmsale.App
import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.base.BaseActivity
import uz.bdmgroup.bdmsale.base.formattedAmount
import uz.bdmgroup.bdmsale.base.showError
import uz.bdmgroup.bdmsale.base.showJWConfirm
import uz.bdmgroup.bdmsale.base.showSuccess
import uz.bdmgroup.bdmsale.model.BasketModel
import uz.bdmgroup.bdmsale.model.EventModel
import uz.bdmgroup.bdmsale.model.ProductModel
import uz.bdmgroup.bdmsale.screen.main.MainViewModel
import uz.bdmgroup.bdmsale.screen.main.MainViewModelFactory
import uz.bdmgroup.bdmsale.screen.main.cart.makeorder.MakeOrderActivity
import uz.bdmgroup.bdmsale.utils.Prefs
import uz.bdmgroup.bdmsale.view.adapter.CartAdapter
import uz.bdmgroup.bdmsale.view.adapter.CartAdapterHandler
import uz.bdmgroup.bdmsale.view.custom.JWConfirmDialogListener

class CartActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    override fun getLayout(): Int = R.layout.activity_cart
    lateinit var viewModel: MainViewModel
    var adapter: CartAdapter? = null
    override fun initData() {
        // This runs on every cartProductData emission. A null value leaves the views as they are;
        // the order bar shows only for a non-empty list.
        if (viewModel.cartProductData.value!=null){
            if (viewModel.cartProductData.value!!.isNotEmpty()){
                lyOrder.visibility = View.VISIBLE
            }else{
                lyOrder.visibility = View.GONE
            }
            // A new adapter is built from the current list on each emission and replaces the
            // previous one. Its callbacks recompute the total when quantities change and ask for
            // confirmation before deleting.
            adapter = CartAdapter(viewModel.cartProductData.value!!, object : CartAdapterHandler {
                override fun onUpdateCart() {
                    calculateItems()
                }

                override fun onClickProduct(item: ProductModel) {
                }

                override fun deleteProduct(item: ProductModel) {
                    showJWConfirm("Ишончингиз комилми?", object : JWConfirmDialogListener {
                        override fun onClickYes() {
                            // The product is removed by writing a basket entry for its id and
                            // tartib with both amounts set to zero, not through a separate removal
                            // call.
                            Prefs.add2Cart(BasketModel(item.id, 0.0, 0.0, item.tartib))
                            Prefs.clearTartib()
                            // Posts an EventModel to the default EventBus for any subscribers. The
                            // loadData call that follows refreshes this screen.
                            EventBus.getDefault().post(EventModel(5, 0))
                            loadData()
                        }

                        override fun onClickNo() {
                        }
                    })
                }
            })
            recycler.layoutManager=LinearLayoutManager(this@CartActivity)
            recycler.adapter=adapter
            calculateItems()
        }
    }

    /**
     * Sums cartCount × cartPrice over the cart's products. For example, cartCount 3 and cartPrice
     * 1500.5 give 4501.5.
     */
    fun calculateItems(){
        var total_amount=0.0
        // With no adapter yet the total stays 0.0, and items that are not ProductModel add
        // nothing.
        adapter?.items?.forEach {
            if (it is ProductModel){
                total_amount+=it.cartCount*it.cartPrice
            }
        }
        tvTotalAmount.text= total_amount.formattedAmount()
    }

    override fun initViews() {
        // The factory receives the App instance so that MainViewModel can be built with it.
        viewModel = ViewModelProvider(this, MainViewModelFactory(App.app))
            .get(MainViewModel::class.java)
        viewModel.progress.observe(this@CartActivity) {
            swipe.isRefreshing = it
        }
        viewModel.error.observe(this@CartActivity) {
            showError(it)
        }
        // This observer is what drives initData, which reads the LiveData's current value rather
        // than the emitted one.
        viewModel.cartProductData.observe(this@CartActivity) {
            initData()
        }
        imgBack.setOnClickListener {
            finish()
        }
        imgClear.setOnClickListener {
            // Only the cart selected by Prefs.activeCartId is emptied. loadData then requests the
            // cart again so the screen shows the change.
            Prefs.clearCart(Prefs.activeCartId)
            showSuccess("Savat bo'shatildi.")
            loadData()
        }
        cardViewOrder.setOnClickListener {
            startActivity(Intent(this@CartActivity, MakeOrderActivity::class.java))
        }

        // Pulling down calls onRefresh, which calls loadData. The spinner then follows the
        // progress LiveData instead of being stopped here.
        swipe.setOnRefreshListener(this@CartActivity)
    }

    override fun loadData() {
        viewModel.getCartProducts()
    }

    override fun updateData() {
    }

    override fun onRefresh() {
        loadData()
    }
}
