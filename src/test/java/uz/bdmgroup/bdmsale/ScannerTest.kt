/*
 * Checks the barcode scanner screen in two tests. The first grants the camera and hands a decoded
 * weight barcode to the scanner. It waits for the product sheet and its refetched data, then types
 * codes into the manual field: a known code opens a sheet for p1, and an unknown one shows a
 * not-found toast. The second follows the camera preview, which is off before the permission is
 * granted and on once the permission screen has run. It goes off again on pause and back on at
 * resume.
 */
package uz.bdmgroup.bdmsale

import android.Manifest
import android.widget.EditText
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.karumi.dexter.DexterActivity
import kotlinx.android.synthetic.main.activity_scanner.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import uz.bdmgroup.bdmsale.screen.main.productdetail.ProductDetailFragment
import uz.bdmgroup.bdmsale.screen.main.scanner.ScannerActivity

class ScannerTest : AppTest() {
    /**
     * Takes the newest ProductDetailFragment; lastOrNull gives null until one is added, and
     * waitUntil polls for that.
     */
    private fun ScannerActivity.sheet() =
        supportFragmentManager.fragments.filterIsInstance<ProductDetailFragment>().lastOrNull()

    @Test fun decodedOrTypedBarcodeOpensTheSheetOrSaysNotFound() {
        shadowOf(App.app).grantPermissions(Manifest.permission.CAMERA)
        loadCatalogue()
        val activity = start(ScannerActivity::class.java)
        // Result takes the decoded text, the raw bytes, the result points and the format; the two
        // nulls are the bytes and points.
        activity.scanner.decode(Result("2900002015004", null, null, BarcodeFormat.EAN_13))
        waitUntil("sheet") { activity.sheet()?.view != null }
        val sheet = activity.sheet()!!.requireView()
        assertEquals("Kolbasa doktorskaya", sheet.findViewById<TextView>(R.id.tvName).text.toString())
        // The count field is checked only after the view model's productDetailData has been
        // filled, so it shows the 1.5 read from the weight code.
        waitUntil("refetched") { !activity.sheet()!!.viewModel.productDetailData.value.isNullOrEmpty() }
        assertEquals("1.5", sheet.findViewById<EditText>(R.id.tvProductCount).text.toString())
        activity.sheet()!!.dismiss()
        // Runs the main-looper work the dismissal queued before the next code is typed.
        idle()

        activity.edShtrixCode.setText("4780000000017")
        activity.imgDone.performClick()
        waitUntil("typed code's sheet") { activity.sheet()?.product?.id == "p1" }

        activity.edShtrixCode.setText("4780000009999")
        activity.imgDone.performClick()
        waitUntil("not found") { toast() == "Маҳсулот топилмади." }
    }

    /** The camera preview starts once the camera is granted, stops while the screen is paused and starts again. */
    @Test fun previewFollowsCameraGrantAndScreenLifecycle() {
        // setup() creates, starts and resumes the screen without the camera granted, so the
        // preview stays off and the screen asks through Dexter.
        val controller = Robolectric.buildActivity(ScannerActivity::class.java).setup()
        val activity = controller.get()
        idle()
        assertFalse(activity.scanner.isPreviewActive)
        val ask = nextStarted(activity)
        assertEquals(DexterActivity::class.java.name, ask.component?.className)
        shadowOf(App.app).grantPermissions(Manifest.permission.CAMERA)
        // The recorded permission intent is run by hand, after the camera has been granted, so the
        // scanner learns of the grant and starts the preview.
        Robolectric.buildActivity(DexterActivity::class.java, ask).setup()
        idle()
        assertTrue(activity.scanner.isPreviewActive)
        // Pausing is expected to release the camera and stop the preview.
        controller.pause()
        assertFalse(activity.scanner.isPreviewActive)
        controller.resume()
        assertTrue(activity.scanner.isPreviewActive)
    }
}
