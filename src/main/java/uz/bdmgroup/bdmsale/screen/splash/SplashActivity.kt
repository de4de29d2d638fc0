/*
 * Resolves which server the app talks to, then sends the user to sign-in or the main screen.
 * loadData either reuses the saved path or asks for one, and getData requests the config for that
 * path on an IO thread and handles the result on the main thread. A good answer writes the host,
 * image URL and a MobileData snapshot into Prefs, initializes Client and routes on whether a token
 * is stored. If the request fails, the cached snapshot can still be used until its end time
 * passes. The other bottom sheets gather a path, an IP or a language, or block the screen for an
 * update.
 */
package uz.bdmgroup.bdmsale.screen.splash

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomsheet.BottomSheetDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import uz.bdmgroup.bdmsale.App
import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.api.Client
import uz.bdmgroup.bdmsale.api.ISTClient
import uz.bdmgroup.bdmsale.api.ISTIService
import uz.bdmgroup.bdmsale.base.BaseActivity
import uz.bdmgroup.bdmsale.base.newIntentToOpenUrlInBrowser
import uz.bdmgroup.bdmsale.base.showError
import uz.bdmgroup.bdmsale.model.ISTIBaseResponse
import uz.bdmgroup.bdmsale.model.ISTICheckModel
import uz.bdmgroup.bdmsale.model.ISTIErrorCode
import uz.bdmgroup.bdmsale.model.MobileData
import uz.bdmgroup.bdmsale.screen.auth.SignActivity
import uz.bdmgroup.bdmsale.screen.main.MainActivity
import uz.bdmgroup.bdmsale.utils.LocaleManager
import uz.bdmgroup.bdmsale.utils.Prefs

class SplashActivity : BaseActivity() {

    /**
     * Assigned in initViews, so it must not be read before that call.
     */
    lateinit var viewModel: SplashViewModel
    /**
     * Built from ISTClient at construction and used only for the config call; the Client used by
     * later screens is set up separately once a host is known.
     */
    val api = ISTClient.retrofit.create(ISTIService::class.java)
    /**
     * Holds the config subscription started by getData; each getData call adds one more.
     */
    val compositeDisposable = CompositeDisposable()

    override fun getLayout() = R.layout.activity_splash

    override fun initViews() {

        viewModel = ViewModelProvider(
            this, SplashViewModelFactory(application)
        ).get(SplashViewModel::class.java)

    }

    override fun initData() {

    }

    override fun updateData() {


    }

    /**
     * An empty saved path means no server has answered with a config yet, so the user is asked for
     * one; otherwise the stored path is requested again.
     */
    override fun loadData() {
        if (Prefs.path.isEmpty()) {
            showInputPath()
        } else {
            getData(Prefs.path)
        }
    }

    /**
     * The path is written to Prefs only after the server answers with error false, so a path typed
     * into showInputPath that the server rejects is not kept.
     */
    fun getData(path: String) {
        compositeDisposable.add(
            api.getConfig(path)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ISTIBaseResponse<ISTICheckModel>>() {
                    override fun onNext(t: ISTIBaseResponse<ISTICheckModel>) {
                        if (!t.error) {
                            Prefs.path = path
                            val imageHost =
                                "http://${t.items.ipaddress}:${t.items.ipport}/${t.items.href_address}/"
                            Prefs.host = imageHost
                            // Uses the same address and port as the API host but a fixed image
                            // directory, so images follow the server even when href_address
                            // changes.
                            App.imageBaseUrl =
                                "http://${t.items.ipaddress}:${t.items.ipport}/imagesOptomMobil/"
                            // Cached for onError, which reuses these values offline while edate,
                            // read there as epoch seconds, is still in the future. Missing
                            // credentials are stored as empty strings.
                            Prefs.serverData = MobileData(
                                imageHost, App.imageBaseUrl,
                                t.items.mobile_username ?: "", t.items.mobile_password ?: "",
                                "http://config.example/admin/uploads/logo/" + t.items.logo_pic,
                                t.items.bdate.toLong(), t.items.edate.toLong()
                            )
                            if (!Prefs.host.isNullOrEmpty()) {
                                // Client is initialized before the next activity starts, so that
                                // screen already points at the new host.
                                Client.initClient(App.app, imageHost)
                                // No stored token means no session, so the user goes to
                                // SignActivity; otherwise straight to MainActivity.
                                if (Prefs.token.isEmpty()) {
                                    val intent = Intent(
                                        this@SplashActivity,
                                        SignActivity::class.java
                                    )
                                    // Together with finish(), this keeps the splash screen from
                                    // staying on the back stack.
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    startActivity(intent)
                                    finish()
                                } else {
                                    val intent = Intent(
                                        this@SplashActivity,
                                        MainActivity::class.java
                                    )
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    startActivity(intent)
                                    finish()
                                }
                            }
                        } else {
                            // SERVER_NOT means the path is not recognized, so the user is asked
                            // again. Expired-date and no-connection codes open the warning dialog.
                            // Any other code only shows the message and leaves the user on this
                            // screen.
                            if (t.error_code == ISTIErrorCode.SERVER_NOT) {

                                showInputPath()
                                showError(t.message)

                            } else if (t.error_code == ISTIErrorCode.SERVER_DATE_EXPIRED) {
                                showWarningDialog(t.message, false)
                            } else if (t.error_code == ISTIErrorCode.SERVER_NOT_CONNECTION) {
                                showWarningDialog(t.message, false)
                            } else {
                                showError(t.message)
                            }
                        }
                    }

                    // Reached when the request itself fails rather than returning an error body.
                    override fun onError(e: Throwable) {
                        // With no saved path there is also no useful cache, so the only option is
                        // to ask for a path.
                        if (Prefs.path.isEmpty()) {
                            showInputPath()
                            showError(e.localizedMessage)
                        } else {
                            val data = Prefs.serverData
                            // endDate is in seconds, so the clock is divided by 1000 before
                            // comparing. Example: endDate 1000 and currentTimeMillis 999000 give
                            // 999, and 1000 > 999 lets the cached session go on.
                            if (data != null &&
                                (data.endDate > System.currentTimeMillis() / 1000)
                            ) {
                                App.imageBaseUrl = data.imageHost
                                if (!Prefs.host.isNullOrEmpty()) {
                                    // The surrounding check ensures host is non-empty, so the
                                    // fallback empty string is never used here.
                                    Client.initClient(App.app, Prefs.host ?: "")
                                    if (Prefs.token.isEmpty()) {
                                        val intent = Intent(
                                            this@SplashActivity,
                                            SignActivity::class.java
                                        )
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        startActivity(intent)
                                        finish()
                                    } else {
                                        val intent = Intent(
                                            this@SplashActivity,
                                            MainActivity::class.java
                                        )
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        startActivity(intent)
                                        finish()
                                    }
                                } else {
                                    showWarningDialog(
                                        e.localizedMessage, false
                                    )
                                }
                            } else {
                                // Reached when there is no cached snapshot or its end time has
                                // passed, so the app cannot start without the network.
                                showWarningDialog(
                                    "Iltimos qurilmangizni internet tarmog'iga ulang va dasturni qayta ishga tushuring."
                                )
                            }
                        }


                    }

                    override fun onComplete() {
                    }

                }))

    }

    /**
     * The sheet cannot be cancelled, so the user must pick an option. Each option saves the
     * language code, applies it through LocaleManager and then opens SignActivity in place of this
     * screen.
     */
    fun showLanguageDialog() {
        var dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.bottomsheet_language, null)
        dialog.setContentView(view)
        dialog.setCancelable(false)

        view.findViewById<TextView>(R.id.tvUz).let { textView ->
            textView.setOnClickListener {
                // The tvUz option stores "en", not a separate code of its own.
                Prefs.lang = "en"
                LocaleManager.setNewLocale(this, "en")
                dialog.dismiss()
                val intent = Intent(
                    this@SplashActivity,
                    SignActivity::class.java
                )
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                finish()

            }
        }

        view.findViewById<TextView>(R.id.tvRu).let { textView ->
            textView.setOnClickListener {
                Prefs.lang = "ru"
                LocaleManager.setNewLocale(this, "ru")
                dialog.dismiss()
                val intent = Intent(
                    this@SplashActivity,
                    SignActivity::class.java
                )
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                finish()

            }
        }

        dialog.show()
    }


    /**
     * Cannot be cancelled, and nothing inside it dismisses it, so the user stays blocked here
     * unless they leave through the store link.
     */
    fun showMustUpdate() {
        var dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.must_update_layout, null)
        dialog.setContentView(view)
        dialog.setCancelable(false)

        view.findViewById<CardView>(R.id.cardViewDownload).let { cardView ->
            cardView.setOnClickListener {
                val intent =
                    this.newIntentToOpenUrlInBrowser("https://play.google.com/store/apps/details?id=YOUR_APP_ID")
                // The helper may return null, in which case a tap does nothing.
                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // Any exception while launching is ignored, and the dialog stays open.
                    try {
                        this.startActivity(intent)
                    } catch (e: Exception) {
                    }
                }
            }
        }

        dialog.show()
    }

    /**
     * Unlike the other sheets, this one can be cancelled; cancelling sends no request and leaves
     * the splash screen idle.
     */
    fun showInputPath() {
        var bottomSheetDialog = BottomSheetDialog(this, R.style.SheetDialog)
        val view = layoutInflater.inflate(R.layout.path_dialog, null)
        bottomSheetDialog.setContentView(view)


        view.findViewById<CardView>(R.id.cardViewContinue).let { cardView ->
            cardView.setOnClickListener {
                // Any text is passed through, including an empty string. The request runs
                // asynchronously, so the sheet closes before the answer arrives.
                getData(view.findViewById<EditText>(R.id.edSecretName).text.toString())
                bottomSheetDialog.dismiss()
            }
        }
        bottomSheetDialog.show()
    }

    fun showInputIp() {
        var bottomSheetDialog = BottomSheetDialog(this, R.style.SheetDialog)
        val view = layoutInflater.inflate(R.layout.ip_dialog, null)
        bottomSheetDialog.setContentView(view)


        view.findViewById<CardView>(R.id.cardViewContinue).let { cardView ->
            cardView.setOnClickListener {
                // Stores the IP and then re-runs loadData, which decides based on Prefs.path, not
                // on this value.
                Prefs.ip = view.findViewById<EditText>(R.id.edIp).text.toString()
                bottomSheetDialog.dismiss()
                loadData()
            }
        }
        bottomSheetDialog.show()
    }
}
