/*
 * A follow button for a store that hands favorite state and toggling to a
 * ToggleStoreCollectionHelper and mirrors that state through setIsFollowed. A click goes through
 * throttle to onClick, which asks the helper to toggle. The helper reports back through
 * onToggleStoreCollection, which updates the button and informs the optional external listener. It
 * can also report through onStoreFavoriteChanged, which only updates the button. The helper is
 * told about attach and detach, and the shown state is re-read from it on each attach and on each
 * setStore.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.listener.OnStoreCollectionChangedListener
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperFollowCapsuleButton
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import kotlin.jvm.JvmOverloads

class StoFollowCapsuleButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.followCapsuleButtonStyle
) : ECSuperFollowCapsuleButton(
    context,
    attrs,
    defStyleAttr
), View.OnClickListener, ToggleStoreCollectionHelper.OnToggleStoreCollectionListener {

    /**
     * Holds the current store and its favorite flag; this button calls its own setIsFollowed only
     * from what the helper reports.
     */
    private val toggleStoreCollectionHelper = ToggleStoreCollectionHelper()

    private var onStoreCollectionChangedListener: OnStoreCollectionChangedListener? = null

    init {
        toggleStoreCollectionHelper.setOnToggleStoreCollectionListener(this)
        // Clicks reach onClick through throttle rather than being set directly on the view.
        throttle.setOnClickListener(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        toggleStoreCollectionHelper.setIsAttached(true)
        // Re-syncs the shown state with the helper on attach, covering changes made while the
        // button was detached.
        setIsFollowed(toggleStoreCollectionHelper.isFavorite)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        toggleStoreCollectionHelper.setIsAttached(false)
    }

    /**
     * Called after a toggle this button asked for; it is the only path that informs
     * onStoreCollectionChangedListener.
     */
    override fun onToggleStoreCollection(store: ECStore, isFavorite: Boolean) {
        setIsFollowed(isFavorite)
        onStoreCollectionChangedListener?.onStoreCollectionChanged(this, store, isFavorite)
    }

    override fun onClick(view: View) {
        toggleStoreCollectionHelper.toggleStoreCollection()
    }

    /**
     * A null store is passed to the helper as is, and the followed state is then read back from
     * the helper.
     */
    fun setStore(store: ECStore?) {
        toggleStoreCollectionHelper.store = store
        setIsFollowed(toggleStoreCollectionHelper.isFavorite)
    }

    fun setOnStoreCollectionChangedListener(onStoreCollectionChangedListener: OnStoreCollectionChangedListener?) {
        this.onStoreCollectionChangedListener = onStoreCollectionChangedListener
    }

    /**
     * Builds a button in code and applies the size before the store, so the followed state is set
     * on the final configuration.
     */
    class Factory(val context: Context) {
        fun create(store: ECStore, size: CapsuleButton.Size): StoFollowCapsuleButton {
            return StoFollowCapsuleButton(context).apply {
                updateConfigSize(size)
                setStore(store)
            }
        }
    }

    /**
     * Favorite changes reported here update the button only and do not reach the external
     * listener.
     */
    override fun onStoreFavoriteChanged(store: ECStore, isFavorite: Boolean) {
        setIsFollowed(isFavorite)
    }

    /**
     * Returns whatever store was last given to the helper, possibly null.
     */
    fun getStore(): ECStore? {
        return toggleStoreCollectionHelper.store
    }
}
