/*
 * A favorite toggle for one product, drawn as an image whose selected state mirrors the favorite
 * state held by ToggleProductCollectionHelper. A click asks the helper to toggle, and the helper
 * answers through onToggleProductCollection or onProductFavoriteChanged, both of which set the
 * selection. Attach and detach are forwarded to the helper. The click and helper listeners are
 * wired in onFinishInflate, which the framework calls for views inflated from layout XML.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.controller.findHeartAnimationController
import com.yahoo.mobile.client.android.ecstore.models.ECProduct

/**
 * Add product to collection button.
 */
class AddProductCollectionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), View.OnClickListener,
    ToggleProductCollectionHelper.OnToggleProductCollectionListener {

    /**
     * Lets the host react after a toggle through onToggleProductCollection; changes reported by
     * onProductFavoriteChanged are not passed on here.
     */
    interface OnProductCollectionEventListener {
        /**
         * Send notifications to the upper view that the product favorite changed.
         */
        fun onProductCollectionChanged(product: ECProduct, isFavorite: Boolean)
    }

    private var onProductCollectionEventListener: OnProductCollectionEventListener? = null

    private val toggleProductCollectionHelper = ToggleProductCollectionHelper()

    /**
     * Takes its extra touch size from the view attributes in init and builds the touch delegate on
     * each attach.
     */
    private val touchAreaEnlarger = StoTouchAreaEnlarger(this)

    /**
     * Animates only when the context is a FragmentActivity that has a heart animation controller;
     * otherwise nothing happens.
     */
    private fun showHeartAnimation() {
        val activity = context
        if (activity is FragmentActivity) {
            val controller = activity.findHeartAnimationController()
            controller?.showHeartAnimation(this)
        }
    }

    init {
        touchAreaEnlarger.setSize(context, attrs, defStyleAttr)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        toggleProductCollectionHelper.setIsAttached(true)
        // Resyncs the icon on attach, since the favorite may have changed while the view was
        // detached.
        isSelected = toggleProductCollectionHelper.isFavorite
        touchAreaEnlarger.createTouchDelegate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        toggleProductCollectionHelper.setIsAttached(false)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        toggleProductCollectionHelper.setOnToggleProductCollectionListener(this)
        setOnClickListener(this)
    }

    override fun onToggleProductCollection(product: ECProduct, isFavorite: Boolean) {
        isSelected = isFavorite
        if (isFavorite) {
            // show heart animation only when favoriting
            showHeartAnimation()
        }
        onProductCollectionEventListener?.onProductCollectionChanged(product, isFavorite)
    }

    fun setProduct(product: ECProduct?) {
        // Reads isFavorite right after swapping the product so the icon matches the new product at
        // once.
        toggleProductCollectionHelper.product = product
        isSelected = toggleProductCollectionHelper.isFavorite
    }

    /**
     * Sets the product together with the module it is shown in, which the collection tracking
     * reports as its source.
     */
    fun setProductWithSourceType(product: ECProduct?, sourceType: String?) {
        // The module name is handed to the helper before the product is set.
        toggleProductCollectionHelper.setModuleName(sourceType)
        setProduct(product)
    }

    fun getProduct(): ECProduct? {
        return toggleProductCollectionHelper.product
    }

    override fun onClick(v: View?) {
        toggleProductCollectionHelper.toggleProductCollection()
    }

    /**
     * Unlike onToggleProductCollection, this only updates the icon: no heart animation and no host
     * callback.
     */
    override fun onProductFavoriteChanged(product: ECProduct, isFavorite: Boolean) {
        isSelected = isFavorite
    }

    fun setOnProductCollectionEventListener(listener: OnProductCollectionEventListener?) {
        onProductCollectionEventListener = listener
    }

}
