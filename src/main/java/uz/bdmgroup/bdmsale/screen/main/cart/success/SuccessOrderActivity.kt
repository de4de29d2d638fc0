/*
 * Confirmation screen shown after an order is placed: it reads a formatted total and an integer
 * sum from the launching intent, and both the back card and the system back button leave by
 * restarting MainActivity in a fresh task.
 */
package uz.bdmgroup.bdmsale.screen.main.cart.success

import android.content.Intent
import kotlinx.android.synthetic.main.activity_success_order.*
import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.base.BaseActivity
import uz.bdmgroup.bdmsale.screen.main.MainActivity

class SuccessOrderActivity : BaseActivity() {
    lateinit var formattedTotal: String
    var summa: Int = 0

    override fun getLayout(): Int {
        return R.layout.activity_success_order
    }

    override fun initViews() {
        // If the extras are missing, formattedTotal gets "" and summa gets 0, so the lateinit
        // property is always set.
        formattedTotal = intent.getStringExtra("extra_data") ?: ""
        summa = intent.getIntExtra("extra_data_2", 0)

        cardViewBack.setOnClickListener {
            startActivity(
                Intent(
                    this@SuccessOrderActivity,
                    MainActivity::class.java
                ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            finish()
        }
    }

    override fun initData() {
    }

    override fun loadData() {
    }

    override fun updateData() {
    }

    /**
     * super is not called, so back never returns to the previous screen; it takes the same route
     * as cardViewBack.
     */
    override fun onBackPressed() {
        startActivity(
            Intent(
                this@SuccessOrderActivity,
                MainActivity::class.java
            ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        finish()
    }

}
