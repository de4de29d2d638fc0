/*
 * Loads images from a URL into views through Glide. When the URL is null, it clears the view
 * instead.
 */
package uz.bdmgroup.bdmsale.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView
import uz.bdmgroup.bdmsale.R

class GlideUtils {
    companion object {
        fun loadImage(
            imageView: ImageView,
            url: String?
        ) {
            // A null URL removes whatever image the view showed before and skips Glide entirely.
            if (url == null) {
                imageView.setImageDrawable(null)
                return
            }
            Glide.with(imageView)
                .load(url)
                .placeholder(R.drawable.placeholder)
                .into(imageView)
        }

        /**
         * Handles null the same way as loadImage, but no placeholder is shown while the circular
         * image loads.
         */
        fun loadCircleImage(
            imageView: CircleImageView,
            url: String?
        ) {
            if (url == null) {
                imageView.setImageDrawable(null)
                return
            }
            Glide.with(imageView)
                .load(url)
                .into(imageView)
        }
    }
}
