/*
 * Shows a promoted banner in a list row: the banner image, a decoded title and up to three
 * products, plus an action strip tinted to match the image. In init the holder registers itself,
 * through a WeakReference, as the image view's swatch callback. bindTo starts the image load and
 * records the time. When onSwatchReady fires, it picks a contrasting color and compares the
 * elapsed time with 200 ms to decide whether to set the color at once or fade to it. A new swatch
 * cancels any fade still running in the shared animator field.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.graphics.ColorUtils
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsPromoteBannerBinding
import com.yahoo.mobile.client.android.ecstore.listener.StoPromoteBanner
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import java.lang.ref.WeakReference

internal class StoDsPromoteBannerViewHolder(private val binding: StoItemDsPromoteBannerBinding)
    : RecyclerView.ViewHolder(binding.root), ECSuperImageView.DominantSwatchGenerator.Callback {

    constructor(parent: ViewGroup) :
            this(StoItemDsPromoteBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * Wall-clock time of the last bindTo call, read by onSwatchReady to choose between an instant
     * color change and an animated one.
     */
    private var bannerStartLoadingTime: Long = 0
    /**
     * The fade in progress, if any. It is kept so a later swatch can cancel it before a new fade
     * writes to the same background.
     */
    private var actionBgAnimator: ValueAnimator? = null

    init {
        // The WeakReference means the generator does not on its own keep this holder reachable.
        binding.bannerImageView.setDominantColorGenerator(ECSuperImageView.DominantSwatchGenerator(WeakReference(this)))

        config {
            eventHub.setClickableViews(binding.bannerContainer, binding.openPromotionButton)
            setNestedRecyclerViews(listOf(binding.promoteBannerProductLayout.clickableRecyclerView))
        }
    }

    fun bindTo(banner: StoPromoteBanner) {
        binding.bannerImageView.load(banner.bannerImageUrl)
        // The time is taken right after load is requested. A swatch that arrives quickly, such as
        // from a fast or cached load, therefore counts as "early" and is applied without
        // animation.
        bannerStartLoadingTime = System.currentTimeMillis()
        binding.promoteBannerTitle.text = banner.bannerTitle.decodeHtmlText()
        binding.promoteBannerProductLayout.setBannerTitle(banner.bannerTitle)
        // Only the first three products are passed. A shorter list is passed whole.
        binding.promoteBannerProductLayout.updateProducts(banner.products.take(3))
    }

    override fun onSwatchReady(swatch: Palette.Swatch?) {
        // A null swatch falls back to the sto_blue color resource instead of a computed
        // contrasting color.
        val newColor = swatch?.let { ViewUtils.getRgbWithSufficientContrast(swatch) }
            ?: color(R.color.sto_blue)

        val now = System.currentTimeMillis()
        // Example: bind at t=1000 and swatch at t=1150 gives 150 < 200, so the color is set
        // directly. A swatch at t=1300 gives 300, so it fades.
        if (now - bannerStartLoadingTime < 200) {
            // under 200ms, just set the color without animation
            binding.actionContainer.setBackgroundColor(newColor)
            return
        }

        // The fade starts from the current color only if the background is a plain ColorDrawable.
        // Otherwise it starts from sto_app_bg_grey.
        val bgColor =
            (binding.actionContainer.background as? ColorDrawable)?.color ?: color(
                R.color.sto_app_bg_grey
            )
        if (bgColor == newColor) return // same color, do nothing

        actionBgAnimator?.cancel()

        actionBgAnimator = ValueAnimator.ofFloat(0F, 1F).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 200L
            addUpdateListener {
                // The fraction runs from 0 to 1 with ease-in-out, so at 0.5 the background is an
                // even ARGB blend of the start and target colors.
                val fraction = it.animatedValue as Float
                binding.actionContainer.setBackgroundColor(ColorUtils.blendARGB(bgColor, newColor, fraction))
            }
            start()
        }
    }
}
