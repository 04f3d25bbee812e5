/*
 * Shows a featured store as a card with its banner image, its name on a coloured background, and
 * whether the store is a favourite. setData fills the views, then checks whether the store is in
 * the shared store collection and sets the selected state without animation. Callers use
 * setSelected with animate true to play transitions. Selection shows two masks over the logo and
 * the name, and animated selection also plays a heart pulse that fades in, waits and fades out.
 * Every animation runs on its view's ViewPropertyAnimator, so starting one on a view takes over
 * the properties and listener of any animation still running there.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator

import androidx.cardview.R
import androidx.cardview.widget.CardView

import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFeaturedStoreLayoutBinding
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.StoreIntro
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager

class FeaturedStoreLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.cardViewStyle
) : CardView(context, attrs, defStyleAttr) {

    /**
     * The favourite state comes from the shared store collection, keyed by store id.
     */
    private val storeCollection: CollectionManager = StoCollectionManager.getStoreCollection()

    private val binding = StoFeaturedStoreLayoutBinding.inflate(LayoutInflater.from(context), this)

    private fun setStore(store: ECStore?) {
        // A null store or a null store id returns early and leaves the current selection as it is.
        val storeId = store?.storeId ?: return
        val isFavorite = storeCollection.contains(storeId)
        // The initial state is applied without animation, so binding data never plays the heart or
        // mask transitions.
        setSelected(isFavorite, false)
    }

    private fun startFavoriteHeartFadeInAnimation() {
        val view = binding.favoriteHeart
        view.visibility = VISIBLE
        view.scaleX = 0.5f
        view.scaleY = 0.5f
        view.alpha = 0f
        // setStartDelay(0) clears the 500 ms delay that the fade-out leaves on this view's
        // animator, which would otherwise hold back the next pulse.
        view.animate()
            .setStartDelay(0)
            .setDuration(400)
            .setInterpolator(OvershootInterpolator(3f))
            .alpha(0.6f)
            .scaleX(1.0f)
            .scaleY(1.0f)
            .setListener(object : ECAnimationUtils.SimpleAnimatorListener() {
                // Chaining from the end callback makes one pulse: 400 ms in, a 500 ms hold, then
                // 400 ms out.
                override fun onAnimationEnd(animation: Animator) {
                    startFavoriteHeartFadeOutAnimation()
                }
            })
            .start()
    }

    /**
     * Starts from the values the fade-in ends at, then grows to 1.2x while fading out. Setting
     * GONE at the end keeps the heart out of layout until the next pulse.
     */
    private fun startFavoriteHeartFadeOutAnimation() {
        val view = binding.favoriteHeart
        view.visibility = VISIBLE
        view.alpha = 0.6f
        view.scaleX = 1f
        view.scaleY = 1f
        view.animate()
            .setStartDelay(500)
            .setDuration(400)
            .setInterpolator(AccelerateInterpolator())
            .alpha(0f)
            .scaleX(1.2f)
            .scaleY(1.2f)
            .setListener(object : ECAnimationUtils.SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.favoriteHeart.visibility = GONE
                }
            })
            .start()
    }

    private fun startStoreLogoMaskFadeInAnimation() {
        val view = binding.storeLogoMask
        view.visibility = VISIBLE
        view.alpha = 0f
        // setListener(null) drops any fade-out listener still attached to this animator. Without
        // it, that listener would set the mask GONE when this fade-in ends.
        view.animate()
            .setDuration(400)
            .setInterpolator(DecelerateInterpolator())
            .alpha(1f)
            .setListener(null)
            .start()
    }

    private fun startStoreLogoMaskFadeOutAnimation() {
        val view = binding.storeLogoMask
        view.visibility = VISIBLE
        // The fade-out always starts at 0.8 alpha, whatever the mask's current alpha is, and it
        // ends by setting the mask GONE.
        view.alpha = 0.8f
        view.animate()
            .setDuration(400)
            .setInterpolator(DecelerateInterpolator())
            .alpha(0f)
            .setListener(object : ECAnimationUtils.SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.storeLogoMask.visibility = GONE
                }
            })
            .start()
    }

    private fun startStoreNameMaskFadeInAnimation() {
        val view = binding.storeNameMask
        view.visibility = VISIBLE
        view.alpha = 0f
        view.animate()
            .setDuration(400)
            .setInterpolator(DecelerateInterpolator())
            .alpha(1f)
            .setListener(null)
            .start()
    }

    private fun startStoreNameMaskFadeOutAnimation() {
        val view = binding.storeNameMask
        view.visibility = VISIBLE
        view.alpha = 0.8f
        view.animate()
            .setDuration(400)
            .setInterpolator(DecelerateInterpolator())
            .alpha(0f)
            .setListener(object : ECAnimationUtils.SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.storeNameMask.visibility = GONE
                }
            })
            .start()
    }

    /**
     * bannerColorInt fills the name background, and setStore then syncs the selection with the
     * collection.
     */
    fun setData(storeInfo: StoreIntro.StoreInfo) {
        val bannerImg = binding.storeLogo
        bannerImg.load(storeInfo.bannerImg)
        val storeNameBg = binding.storeNameBackground
        storeNameBg.setBackgroundColor(storeInfo.bannerColorInt)
        val storeName = binding.storeName
        storeName.text = storeInfo.storeName
        setStore(storeInfo.store)
    }

    fun setSelected(selected: Boolean, animate: Boolean) {
        // isSelected sets the selected state of this view and its children; the masks below are
        // driven separately.
        isSelected = selected
        if (animate && selected) {
            startFavoriteHeartFadeInAnimation()
            startStoreLogoMaskFadeInAnimation()
            startStoreNameMaskFadeInAnimation()
        } else if (animate) {
            startStoreLogoMaskFadeOutAnimation()
            startStoreNameMaskFadeOutAnimation()
        } else {
            if (selected) {
                val storeNameMask = binding.storeNameMask
                storeNameMask.visibility = VISIBLE
                storeNameMask.alpha = 1.0f
                val storeLogoMask = binding.storeLogoMask
                storeLogoMask.visibility = VISIBLE
                storeLogoMask.alpha = 1.0f
            } else {
                binding.storeNameMask.visibility = GONE
                binding.storeLogoMask.visibility = GONE
            }
        }
    }
}
