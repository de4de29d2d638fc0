package uz.bdmgroup.bdmsale.screen.main.cart

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.android.synthetic.main.activity_cart.*
import uz.bdmgroup.bdmsale.App
import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.base.BaseActivity
import uz.bdmgroup.bdmsale.base.formattedAmount
import uz.bdmgroup.bdmsale.base.showError
import uz.bdmgroup.bdmsale.base.showSuccess
import uz.bdmgroup.bdmsale.model.TestProductModel
import uz.bdmgroup.bdmsale.screen.main.MainViewModel
import uz.bdmgroup.bdmsale.screen.main.MainViewModelFactory
import uz.bdmgroup.bdmsale.screen.main.cart.makeorder.MakeOrderActivity
import uz.bdmgroup.bdmsale.utils.Prefs
import uz.bdmgroup.bdmsale.view.adapter.CartAdapter

class CartActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    override fun getLayout(): Int = R.layout.activity_cart
    lateinit var viewModel: MainViewModel
    var adapter: CartAdapter? = null
    override fun initData() {
        // This runs on every productsData emission. A null value leaves the views as they are; the
        // order bar shows only for a non-empty list.
        if (viewModel.productsData.value!=null){
            if (viewModel.productsData.value!!.isNotEmpty()){
                lyOrder.visibility = View.VISIBLE
            }else{
                lyOrder.visibility = View.GONE
            }
            for (product in viewModel.productsData.value!!){

            }
            recycler.layoutManager=LinearLayoutManager(this@CartActivity)
            recycler.adapter=adapter
            calculateItems()
        }
    }

    /**
     * Sums cartCount × price over the TestProductModel items only. A null or unparsable price
     * counts as 0. For example, cartCount 3 and price "1500.5" give 4501.5.
     */
    fun calculateItems(){
        var total_amount=0.0
        adapter?.items?.forEach {
            if (it is TestProductModel){
                val rate = it.cartCount
                val itemPrice = it.price?.toDoubleOrNull() ?: 0.0
                total_amount+=rate*itemPrice
            }
        }
        tvTotalAmount.text= total_amount.formattedAmount()
    }

    override fun initViews() {
        // Built through the factory with the application, so the ViewModel gets an app context and
        // not this activity.
        viewModel = ViewModelProvider(this, MainViewModelFactory(App.app))
            .get(MainViewModel::class.java)
        // The progress flag drives the pull-to-refresh spinner.
        viewModel.progress.observe(this@CartActivity) {
            swipe.isRefreshing = it
        }
        viewModel.error.observe(this@CartActivity) {
            showError(it)
        }
        viewModel.productsData.observe(this@CartActivity) {
            initData()
        }
        imgBack.setOnClickListener {
            finish()
        }
        imgClear.setOnClickListener {
            // Clears only the cart whose id is Prefs.activeCartId.
            Prefs.clearCart(Prefs.activeCartId)
            showSuccess("Savat bo'shatildi.")
            loadData()
        }
        cardViewOrder.setOnClickListener {
            startActivity(Intent(this@CartActivity, MakeOrderActivity::class.java))
        }

        swipe.setOnRefreshListener(this@CartActivity)
    }

    override fun loadData() {
    }

    override fun updateData() {
    }

    override fun onRefresh() {
        loadData()
    }
}
