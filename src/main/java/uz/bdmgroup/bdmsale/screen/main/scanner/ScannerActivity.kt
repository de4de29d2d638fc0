/*
 * Looks up a product by barcode, either decoded from the camera preview or typed into a text
 * field, and offers to add the match to the cart. Both input paths end in getProduct, which asks
 * the shared MainViewModel. Its progress, error and dbProductsData streams then drive the screen:
 * the first match opens ProductDetailFragment, an empty result shows a notice, and an error shows
 * a message and restarts the preview. The cart badge count is read from Prefs when the views are
 * built and again each time the detail dialog is dismissed.
 */
package uz.bdmgroup.bdmsale.screen.main.scanner

import android.Manifest
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ThreadUtils
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.DecodeCallback
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import kotlinx.android.synthetic.main.activity_scanner.*
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView
import uz.bdmgroup.bdmsale.App
import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.base.BaseActivity
import uz.bdmgroup.bdmsale.base.showError
import uz.bdmgroup.bdmsale.base.showInfo
import uz.bdmgroup.bdmsale.model.ProductModel
import uz.bdmgroup.bdmsale.screen.main.MainViewModel
import uz.bdmgroup.bdmsale.screen.main.MainViewModelFactory
import uz.bdmgroup.bdmsale.screen.main.productdetail.ProductDetailCallback
import uz.bdmgroup.bdmsale.screen.main.productdetail.ProductDetailFragment
import uz.bdmgroup.bdmsale.utils.Prefs

class ScannerActivity : BaseActivity() {
    /**
     * Assigned in initViews; reading it earlier, from onResume or the error observer, throws
     * because the field is lateinit.
     */
    lateinit var scanner: CodeScanner
    lateinit var viewModel: MainViewModel

    override fun getLayout(): Int {
        return R.layout.activity_scanner
    }

    override fun initData() {
    }

    override fun initViews() {
        viewModel = ViewModelProvider(
            this,
            MainViewModelFactory(App.app)
        ).get(MainViewModel::class.java)

        viewModel.progress.observe(this, Observer {
            setProgress(it)
        })
        viewModel.error.observe(this, Observer {
            showError(this, it)
            // Restarts the camera so another code can be scanned after a failed lookup.
            scanner.startPreview()
        })
        viewModel.dbProductsData.observe(this, Observer {
            // Only the first product is offered, so two results for one barcode still open a
            // single dialog.
            if (it.size > 0) {
                showAdd2CartDialog(
                    it.first()
                )
            } else {
                // Shows a not-found notice instead of a dialog when the lookup returns an empty
                // list.
                showInfo(this, "Маҳсулот топилмади.")
            }
        })
        imgDone.setOnClickListener {
            // A typed barcode goes through the same lookup as a scanned one, and empty text is
            // passed on unchanged.
            getProduct(edShtrixCode.text.toString())
            KeyboardUtils.hideSoftInput(it)
        }
        scanner = CodeScanner(this, scanner_view)
        // Decoding happens off the main thread, so the lookup is posted back to the UI thread
        scanner.decodeCallback = DecodeCallback {
            ThreadUtils.runOnUiThread {
                getProduct(it.text)
            }
        }
        // Tapping the camera view restarts a preview that has stopped, for example after a decode.
        scanner_view.setOnClickListener {
            scanner.startPreview()
        }
        scanner.startPreview()
        imgBack.setOnClickListener {
            finish()
        }
        setCartBadge()
        imgCart.setOnClickListener {
            onClickCartButton()
        }
        // Denial and rationale callbacks are empty, so without the permission the preview stays
        // off and no message is shown.
        Dexter.withContext(this@ScannerActivity)
            .withPermission(Manifest.permission.CAMERA)
            .withListener(object : PermissionListener {
                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                }

                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    // The preview could not start before the camera was allowed.
                    scanner.startPreview()
                }

                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest?,
                    token: PermissionToken?
                ) {

                }
            }).check()
    }

    // The camera is held only while this screen is in front.
    override fun onResume() {
        super.onResume()
        scanner.startPreview()
    }

    override fun onPause() {
        // Frees the camera before the activity pauses; onResume starts the preview again.
        scanner.releaseResources()
        super.onPause()
    }

    fun setCartBadge() {
        // Each call binds a new QBadgeView to imgCart and shows the stored cart size, so three
        // saved items show 3.
        val badge: Badge = QBadgeView(this@ScannerActivity).bindTarget(imgCart)
        badge.badgeNumber = Prefs.getCartList().size
    }

    override fun loadData() {

    }

    override fun updateData() {

    }

    fun getProduct(barcode: String) {
        viewModel.getProductByBarcode(barcode)
    }

    fun showAdd2CartDialog(item: ProductModel) {
        val dialog = ProductDetailFragment.newInstance(
            item,
            object : ProductDetailCallback {
                override fun onDismissListener() {
                    val badge: Badge =
                        QBadgeView(this@ScannerActivity).bindTarget(imgCart)
                    // Sets the same count as text rather than as a number.
                    badge.setBadgeText(Prefs.getCartList().size.toString())
                    // loadData has an empty body here, so the badge refresh is the only effect of
                    // dismissal.
                    loadData()
                }
            }
        )
        dialog.show(supportFragmentManager, dialog.tag)
    }

}
