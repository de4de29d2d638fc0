/*
 * initViews wires the view model's progress, error and order result to the screen, and the send
 * button to makeOrder. initData then computes total from the cart, and the success observer passes
 * that total on. BaseActivity runs initViews before initData, and the button can only be tapped
 * after both have run, so total is set before any order finishes.
 */
package uz.bdmgroup.bdmsale.screen.main.cart.makeorder

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import kotlinx.android.synthetic.main.activity_make_order.*
import uz.bdmgroup.bdmsale.App
import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.base.BaseActivity
import uz.bdmgroup.bdmsale.base.formattedAmount
import uz.bdmgroup.bdmsale.base.showError
import uz.bdmgroup.bdmsale.model.request.MakeOrderModel
import uz.bdmgroup.bdmsale.model.request.MakeOrderProduct
import uz.bdmgroup.bdmsale.screen.main.MainViewModel
import uz.bdmgroup.bdmsale.screen.main.MainViewModelFactory
import uz.bdmgroup.bdmsale.screen.main.cart.success.SuccessOrderActivity
import uz.bdmgroup.bdmsale.utils.Prefs

/**
 * Sends the active cart as an order with a comment; on success the cart is cleared and
 * SuccessOrderActivity shows the total.
 */
class MakeOrderActivity : BaseActivity() {
    lateinit var viewModel: MainViewModel
    /**
     * This is the sum of the active cart's lines, computed once when the screen opens; later cart
     * changes do not update it.
     */
    var total = 0.0

    override fun getLayout(): Int {
        return R.layout.activity_make_order
    }

    override fun initViews() {
        // Scoped to this activity, so its LiveData start fresh for each screen.
        viewModel = ViewModelProvider(
            this,
            MainViewModelFactory(App.app)
        ).get(MainViewModel::class.java)

        viewModel.progress.observe(this, Observer { setProgress(it) })
        viewModel.error.observe(this, Observer { showError(it) })
        viewModel.makeOrderData.observe(this, Observer {
            // The check against true also skips a null value.
            if (it == true) {
                // The cart is cleared here, while total still holds the sent amount for the
                // success screen.
                Prefs.clearActiveCart()
                // extra_data carries the formatted total and extra_data_2 the total truncated to a
                // whole number, e.g. 3800.9 gives 3800.
                startActivity(
                    Intent(this, SuccessOrderActivity::class.java)
                        .putExtra("extra_data", formattedAmount(total, Prefs.currency))
                        .putExtra("extra_data_2", total.toInt())
                )
                finish()
            }
        })

        btnSend.setOnClickListener {
            // Built as CartFragment builds it: no client and no order number on this path.
            val makeOrder = MakeOrderModel(
                Prefs.userInfo?.id ?: "", "",
                Prefs.getCartList().map { MakeOrderProduct(it.id, it.count, it.price) },
                edComment.text.toString(), Prefs.priceType,
                ""
            )
            // The reply arrives through the makeOrderData observer above.
            viewModel.makeOrder(makeOrder)
        }
    }

    override fun initData() {
        // Line totals are summed, e.g. 2 × 1500.0 + 1 × 800.0 gives 3800.0.
        total = Prefs.getCartList().sumOf { it.count * it.price }
        tvTotalAmount.text = formattedAmount(total, Prefs.currency)
    }

    override fun loadData() {
    }

    override fun updateData() {
    }
}
