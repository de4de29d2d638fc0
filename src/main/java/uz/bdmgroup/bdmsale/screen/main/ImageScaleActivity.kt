/*
 * Full-screen image viewer. It reads a URL from the "extra_data" intent extra, has Glide download
 * it as a Bitmap, and puts that bitmap into the zoomable imageView. The request is started with
 * submit() rather than loaded into a view, so the listener is the only path by which the bitmap
 * reaches the screen. The back icon just finishes the activity.
 */
package uz.bdmgroup.bdmsale.screen.main

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.davemorrissey.labs.subscaleview.ImageSource
import kotlinx.android.synthetic.main.activity_image_scale.*
import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.base.BaseActivity

class ImageScaleActivity : BaseActivity() {
    lateinit var imageUrl: String
    override fun getLayout(): Int = R.layout.activity_image_scale

    override fun initData() {

    }

    override fun initViews() {
        // A missing extra becomes an empty string rather than null, so the lateinit field is set
        // before it is used.
        imageUrl = intent.getStringExtra("extra_data") ?: ""

        // SubsamplingScaleImageView uchun Bitmap ni yuklab olish
        Glide.with(this)
            .asBitmap()
            .load(imageUrl)
            .listener(object : RequestListener<Bitmap> {
                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // A submit() request can report its result off the main thread, so the view is
                    // updated on the UI thread. A null bitmap leaves the view empty.
                    runOnUiThread {
                        resource?.let {
                            imageView.setImage(ImageSource.bitmap(it))
                        }
                    }
                    // Returning true tells Glide the resource has been handled here.
                    return true
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves failure handling to Glide. The screen itself shows no
                    // error and stays blank.
                    return false
                }
            })
            .submit()

        imgBack.setOnClickListener {
            finish()
        }
    }

    override fun loadData() {
    }

    override fun updateData() {
    }
}
