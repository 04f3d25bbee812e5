/*
 * Shows one to four avatar images inside four inflated group containers, one container per avatar
 * count. Each bind call first hides every container, then shows exactly one, clips it to its
 * outline and fills its image views. bindImages picks the container from the list size and loads
 * each URL, while bindBlackCatAvatar always fills the four-slot container with fixed drawables.
 * The isOneIM styleable attribute is read once at construction and, together with the channel
 * type, decides which load listener handles each image.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewGroupAvatarBinding
import com.yahoo.mobile.client.android.tripledots.listener.BizConnectAvatarLoaderListener
import com.yahoo.mobile.client.android.tripledots.utils.applyDefaultAvatar
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

class MultipleAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = TdsViewGroupAvatarBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Index i holds the layout for i+1 avatars; both bind methods depend on this order.
     */
    private val imageContainers = listOf(
        binding.tdsViewGroupAvatarInner1.root,
        binding.tdsViewGroupAvatarInner2.root,
        binding.tdsViewGroupAvatarInner3.root,
        binding.tdsViewGroupAvatarInner4.root
    )
    /**
     * Child IDs searched inside the chosen container; a container with fewer slots may not hold
     * the later IDs.
     */
    @IdRes
    private val imageViews = listOf(
        R.id.tds_iv_avatar1,
        R.id.tds_iv_avatar2,
        R.id.tds_iv_avatar3,
        R.id.tds_iv_avatar4
    )
    private val isOneIm: Boolean

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultipleAvatarView)
        try {
            isOneIm = typedArray.getBoolean(R.styleable.MultipleAvatarView_isOneIM, false)
        } finally {
            // Recycled in finally so the TypedArray is released even if reading the attribute
            // throws.
            typedArray.recycle()
        }
    }

    private fun resetUILayout() {
        imageContainers.forEach {
            it.isVisible = false
        }
    }

    fun bindBlackCatAvatar() {
        resetUILayout()

        // Uses the four-slot container no matter what was bound before.
        val imageContainer = imageContainers[3].apply {
            isVisible = true
            clipToOutline = true
        }
        imageContainer.findViewById<ImageView>(R.id.tds_iv_avatar1).setImageResource(
            R.drawable.tds_ic_vt_anonymous_avatar_1
        )
        imageContainer.findViewById<ImageView>(R.id.tds_iv_avatar2).setImageResource(
            R.drawable.tds_ic_vt_anonymous_avatar_2
        )
        imageContainer.findViewById<ImageView>(R.id.tds_iv_avatar3).setImageResource(
            R.drawable.tds_ic_vt_anonymous_avatar_3
        )
        imageContainer.findViewById<ImageView>(R.id.tds_iv_avatar4).setImageResource(
            R.drawable.tds_ic_vt_anonymous_avatar_4
        )
    }

    fun bindImages(images: List<String>, type: TDSChannelType?) {
        resetUILayout()

        // For example, 3 URLs select imageContainers[2]; an empty list uses the single-slot
        // container with a null image, and lists over four show only the first four.
        val imageContainer = when (images.size) {
            0, 1 -> imageContainers[0]
            2 -> imageContainers[1]
            3 -> imageContainers[2]
            else -> imageContainers[3]
        }.apply {
            isVisible = true
            clipToOutline = true
        }

        // count advances once per ID, pairing the n-th ID with images[n]; getOrNull gives null
        // past the end of the list.
        var count = 0
        imageViews.forEach { id ->
            val imageView = imageContainer.findViewById<ImageView>(id)
            val image = images.getOrNull(count++)
            // The ?. skips IDs missing from the smaller containers; count has already advanced for
            // them.
            imageView?.loadImage(
                image,
                listener = if (isOneIm && type == TDSChannelType.BROADCAST) {
                    BizConnectAvatarLoaderListener(imageView)
                } else {
                    object : TDSImageLoader.SimpleStatusListener() {
                        override fun onLoadFailed(e: Throwable?) {
                            imageView.applyDefaultAvatar(type)
                        }
                    }
                }
            )
        }
    }
}
