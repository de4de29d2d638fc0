package uz.bdmgroup.bdmsale.base

import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.screen.main.MainActivity

/**
 * Every screen sets its layout from getLayout(), then runs initViews, initData and loadData in
 * that order.
 */
abstract class BaseActivity : AppCompatActivity() {

    private var progressDialog: AlertDialog? = null

    abstract fun getLayout(): Int
    abstract fun initViews()
    abstract fun initData()
    abstract fun loadData()
    abstract fun updateData()

    open fun updateStore() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayout())
        initViews()
        initData()
        loadData()
    }

    /**
     * Shows a blocking spinner while true and hides it when false.
     */
    fun setProgress(progress: Boolean) {
        if (progress) {
            if (progressDialog == null)
                progressDialog = MaterialAlertDialogBuilder(this)
                    .setView(ProgressBar(this))
                    .setCancelable(false)
                    .create()
            if (!isFinishing) progressDialog?.show()
        } else
            progressDialog?.dismiss()
    }

    /**
     * A warning the screen cannot go past: OK closes the screen.
     */
    fun showWarningDialog(message: String?, cancelable: Boolean = true) {
        if (isFinishing) return
        MaterialAlertDialogBuilder(this)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton("OK") { _, _ -> finish() }
            .show()
    }

    /**
     * Adds the fragment without a back stack; hideFragments and show switch between added ones.
     */
    fun pushFragment(containerId: Int, fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction()
            .add(containerId, fragment, tag)
            .commitAllowingStateLoss()
    }

    fun hideFragments() {
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.forEach { transaction.hide(it) }
        transaction.commitAllowingStateLoss()
    }

    /**
     * Opens MainActivity on its cart tab (MainActivity selects the bottom-menu id in "extra_data").
     */
    fun onClickCartButton() {
        startActivity(
            Intent(this, MainActivity::class.java)
                .putExtra("extra_data", R.id.cartFragment)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        )
    }

    override fun onDestroy() {
        progressDialog?.dismiss()
        super.onDestroy()
    }
}
