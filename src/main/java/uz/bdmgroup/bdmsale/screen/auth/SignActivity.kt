/*
 * Login screen. The button passes the typed login and code to SignViewModel, whose LiveData drive
 * the progress indicator, error messages and navigation. A non-null response is stored in Prefs,
 * both its token and the whole user info, before MainActivity opens as the root of a fresh task.
 */
package uz.bdmgroup.bdmsale.screen.auth

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import kotlinx.android.synthetic.main.activity_sign.*
import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.base.BaseActivity
import uz.bdmgroup.bdmsale.base.showError
import uz.bdmgroup.bdmsale.screen.main.MainActivity
import uz.bdmgroup.bdmsale.utils.Prefs

class SignActivity : BaseActivity(){
    lateinit var viewModel: SignViewModel
    override fun getLayout(): Int =R.layout.activity_sign
    override fun initData() {
    }

    override fun initViews() {
        // ViewModelProvider keeps the same SignViewModel across configuration changes, so the
        // observers below reattach to the existing LiveData.
        viewModel=ViewModelProvider(this).get(SignViewModel::class.java)
        cardViewSign.setOnClickListener {
            viewModel.login(edLogin.text.toString(), edCode.text.toString())
        }
        viewModel.progress.observe(this@SignActivity, Observer {
            setProgress(it)
        })
        viewModel.error.observe(this@SignActivity, Observer {
            showError(it)
        })
        viewModel.loginResponse.observe(this@SignActivity, Observer {
            // A null response is ignored, so nothing is stored and no navigation happens.
            it?.let {
                Prefs.token = it.token
                Prefs.userInfo = it
                val intent = Intent(this@SignActivity, MainActivity::class.java)
                // Together these flags clear this activity and everything else in the task, so
                // Back from MainActivity cannot return to the login screen.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
            }
        })
    }

    override fun loadData() {

    }

    override fun updateData() {

    }
}
