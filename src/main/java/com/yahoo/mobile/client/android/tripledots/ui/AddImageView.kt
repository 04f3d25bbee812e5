package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

/**
 * The image slot of an editor: a placeholder to pick an image, the picked image while it uploads
 * (with the upload progress), the uploaded image, or an error mark when the upload failed.
 */
class AddImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    sealed class UIState {
        /** Nothing picked: the add placeholder. */
        object None : UIState()

        /** A preset image, e.g. the default avatar of a new channel. */
        data class Default(@DrawableRes val imageResId: Int) : UIState()

        /** The picked image is uploading. */
        data class Uploading(val bitmap: Bitmap?) : UIState()

        /** The upload finished; the local bitmap is shown, else the uploaded image is loaded. */
        data class Uploaded(val bitmap: Bitmap? = null, val url: String? = null) : UIState() {
            constructor(imageUrl: String?) : this(null, imageUrl)
        }

        /** The upload failed. */
        object Error : UIState()
    }

    private val imageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }
    private val iconView = ImageView(context)
    private val progressIndicator = CircularProgressIndicator(context).apply {
        max = 100
        isVisible = false
    }

    var state: UIState = UIState.None
        private set

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(iconView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(progressIndicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        updateState(UIState.None)
    }

    fun updateState(state: UIState) {
        this.state = state
        when (state) {
            UIState.None -> {
                imageView.setImageDrawable(null)
                showIcon(R.drawable.tds_ic_add_inset)
                progressIndicator.isVisible = false
            }
            is UIState.Default -> {
                imageView.setImageResource(state.imageResId)
                iconView.isVisible = false
                progressIndicator.isVisible = false
            }
            is UIState.Uploading -> {
                imageView.setImageBitmap(state.bitmap)
                iconView.isVisible = false
                progressIndicator.progress = 0
                progressIndicator.isVisible = true
            }
            is UIState.Uploaded -> {
                val bitmap = state.bitmap
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap)
                } else {
                    imageView.loadImage(state.url)
                }
                iconView.isVisible = false
                progressIndicator.isVisible = false
            }
            UIState.Error -> {
                imageView.setImageDrawable(null)
                showIcon(R.drawable.tds_vt_ic_attention)
                progressIndicator.isVisible = false
            }
        }
    }

    /**
     * Upload progress in percent; only shown while uploading.
     */
    fun setProgress(progress: Int) {
        if (state is UIState.Uploading) {
            progressIndicator.progress = progress.coerceIn(0, 100)
        }
    }

    private fun showIcon(@DrawableRes icon: Int) {
        iconView.setImageResource(icon)
        iconView.isVisible = true
    }
}
