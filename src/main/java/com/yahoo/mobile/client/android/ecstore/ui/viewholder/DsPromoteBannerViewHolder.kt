/*
 * Shows a promotion banner image with a title and a product strip, and tints the action area with
 * a color taken from the loaded image. The holder registers itself as the swatch callback. bindTo
 * starts the image load and records the time, and onSwatchReady later uses that time to choose
 * between setting the color at once and fading to it. Only one fade is tracked at a time, in
 * actionBgAnimator.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import com.yahoo.mobile.client.android.ecstore.utils.StringUtils.fromHtml
import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.graphics.ColorUtils
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsPromoteBannerBinding
import com.yahoo.mobile.client.android.ecstore.listener.StoPromoteBanner
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import java.lang.ref.WeakReference

class DsPromoteBannerViewHolder(private val binding: StoItemDsPromoteBannerBinding)
    : BaseViewHolder(binding.root), ECSuperImageView.DominantSwatchGenerator.Callback {

    constructor(parent: ViewGroup) : this(
            StoItemDsPromoteBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    /**
     * The running background fade, kept so that a later swatch can cancel it.
     */
    private var actionBgAnimator: ValueAnimator? = null
    /**
     * Wall-clock time of the latest bindTo, which onSwatchReady uses to measure how long the image
     * took.
     */
    private var bannerStartLoadingTime: Long = 0

    init {
        // The generator gets only a weak reference, so it does not keep this holder alive by
        // itself.
        binding.bannerImageView.setDominantColorGenerator(ECSuperImageView.DominantSwatchGenerator(WeakReference(this)))
    }

    fun bindTo(banner: StoPromoteBanner) {
        binding.bannerImageView.load(banner.bannerImageUrl)
        // Recorded right after load is called, so the elapsed time in onSwatchReady covers the
        // image load.
        bannerStartLoadingTime = System.currentTimeMillis()

        //update topic
        if (!banner.bannerTitle.isNullOrEmpty()) {
            binding.promoteBannerTitle.text =
                    banner.bannerTitle.fromHtml()
        } else {
            // Clearing the title stops a recycled holder from showing the previous banner's title.
            binding.promoteBannerTitle.text = ""
        }

        //product information
        binding.promoteBannerProductLayout.setBannerTitle(banner.bannerTitle)
        binding.promoteBannerProductLayout.updateProducts(banner.products)
    }

    override fun getClickableRecyclerView(): RecyclerView {
        return binding.promoteBannerProductLayout.clickableRecyclerView
    }

    override fun getClickableViews(): Array<View> {
        return arrayOf(
                binding.bannerContainer,
                binding.openPromotionButton
        )
    }

    override fun onSwatchReady(swatch: Palette.Swatch?) {
        // A null swatch falls back to sto_blue; otherwise the color is passed through the contrast
        // adjustment.
        val dominantRgb: Int = swatch?.let {
            ViewUtils.getRgbWithSufficientContrast(swatch)
        } ?: color(R.color.sto_blue)

        val loadingTime = System.currentTimeMillis() - bannerStartLoadingTime
        // Example: a swatch arriving 150 ms after bindTo sets the color directly, while one
        // arriving at 500 ms is faded in.
        if (loadingTime < 200) {
            // on first loading, don't do animation
            // set the color directly
            binding.actionContainer.setBackgroundColor(dominantRgb)
            return
        }

        // image took 200ms or longer to load, animate the color change
        val currentBgRgb = (binding.actionContainer.background as? ColorDrawable)?.color
                ?: color(R.color.sto_app_bg_grey)
        // The target color is already showing, so no fade is started.
        if (currentBgRgb == dominantRgb) {
            return
        }

        // Cancels any earlier fade so that two animators do not write the background at once.
        actionBgAnimator?.cancel()

        actionBgAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 200
            addUpdateListener { animator ->
                val fraction = animator.animatedValue as Float
                // At fraction 0.5 the blend is halfway between the starting and target colors; at
                // 1 it is the target.
                binding.actionContainer.setBackgroundColor(ColorUtils.blendARGB(currentBgRgb, dominantRgb, fraction))
            }
            start()
        }
    }
}
