/*
 * A material button that adds or removes one store from the collection, keeping isSelected equal
 * to the favorite state held by ToggleStoreCollectionHelper. Clicks go to the helper. The helper
 * reports back through onToggleStoreCollection, which animates on favoriting and notifies the host
 * with this button, or through onStoreFavoriteChanged, which only updates the selection. Attach
 * state goes to the helper, and both listeners are wired in onFinishInflate.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.material.R
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.ecstore.controller.findHeartAnimationController
import com.yahoo.mobile.client.android.ecstore.listener.OnStoreCollectionChangedListener
import com.yahoo.mobile.client.android.ecstore.models.ECStore

/**
 * Add store to collection button.
 */
class AddStoreCollectionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialButtonStyle
) : MaterialButton(context, attrs, defStyleAttr), View.OnClickListener,
    ToggleStoreCollectionHelper.OnToggleStoreCollectionListener {

    /**
     * Receives this button, the store and the new state after each toggle made through
     * onToggleStoreCollection.
     */
    private var onStoreCollectionChangedListener: OnStoreCollectionChangedListener? = null
    private val toggleStoreCollectionHelper = ToggleStoreCollectionHelper()

    private val touchAreaEnlarger = StoTouchAreaEnlarger(this)

    /**
     * Animates only when the context is a FragmentActivity that has a heart animation controller.
     */
    private fun showHeartAnimation() {
        val activity = context
        if (activity is FragmentActivity) {
            val controller = activity.findHeartAnimationController()
            controller?.showHeartAnimation(this)
        }
    }

    init {
        // Reads the extra touch size from the same attributes and default style as the button; the
        // delegate itself is built on each attach.
        touchAreaEnlarger.setSize(context, attrs, defStyleAttr)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        toggleStoreCollectionHelper.setIsAttached(true)
        // Resyncs the selection on attach in case the favorite changed while the button was
        // detached.
        isSelected = toggleStoreCollectionHelper.isFavorite
        touchAreaEnlarger.createTouchDelegate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        toggleStoreCollectionHelper.setIsAttached(false)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        toggleStoreCollectionHelper.setOnToggleStoreCollectionListener(this)
        setOnClickListener(this)
    }

    fun setStore(store: ECStore?) {
        toggleStoreCollectionHelper.store = store
        // Reads isFavorite right after swapping the store so the selection matches it at once.
        isSelected = toggleStoreCollectionHelper.isFavorite
    }

    fun getStore(): ECStore? {
        return toggleStoreCollectionHelper.store
    }

    override fun onClick(view: View) {
        toggleStoreCollectionHelper.toggleStoreCollection()
    }

    override fun onToggleStoreCollection(store: ECStore, isFavorite: Boolean) {
        isSelected = isFavorite
        if (isFavorite) {
            // show heart animation only when favoriting
            showHeartAnimation()
        }
        onStoreCollectionChangedListener?.onStoreCollectionChanged(this, store, isFavorite)
    }

    override fun onStoreFavoriteChanged(store: ECStore, isFavorite: Boolean) {
        // No animation and no listener call here, only the selected state.
        isSelected = isFavorite
    }

    fun setOnStoreCollectionChangedListener(listener: OnStoreCollectionChangedListener?) {
        onStoreCollectionChangedListener = listener
    }

}
