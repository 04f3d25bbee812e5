/*
 * Toggles an item on or off the watchlist and reflects the outcome in a selector image view. A
 * Builder gathers the activity, the view, the item data and id, an optional listener and a removal
 * confirmation message, and the init block passes them to the base class through setDelegateInfo.
 * updateLikeStatusToApi calls the add or remove watchlist API, maps the response through
 * UpdateLikeItemManagerFunction, then sets the view's activated state and calls
 * notifyEventLikeStatusChange with the status and a success flag.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.ECFollowedItem
import com.yahoo.mobile.client.android.ecauction.rxjava.functions.UpdateLikeItemManagerFunction
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView
import com.yahoo.mobile.client.android.ecauction.models.AucColoredBookmark
import java.lang.ref.WeakReference

class ItemLikeEventDelegate<T>(builder: Builder<T>) :
    AbstractLikeEventDelegate<T>() {
    init {
        setDelegateInfo(DelegateInfo<T>(builder.activity, builder.targetView, builder.data
            , builder.targetId, builder.likeEventListener, builder.confirmRemoveMsg))
    }

    private val activityRef: WeakReference<FragmentActivity> = WeakReference(builder.activity)

    class Builder<T>(val activity: FragmentActivity, val targetView: ScaleAnimSelectorImageView) {
        internal var data: T? = null
        internal var targetId: String? = null
        internal var likeEventListener: OnLikeEventListener<T>? = null
        internal var confirmRemoveMsg: String? = null

        fun setLikeTargetInfo(data: T, targetId: String?): Builder<T> {
            this.data = data
            this.targetId = targetId
            return this
        }

        fun setOnLikeEventListener(eventListener: OnLikeEventListener<T>?): Builder<T> {
            this.likeEventListener = eventListener
            return this
        }

        fun setConfirmRemoveMessage(message: String): Builder<T> {
            confirmRemoveMsg = message
            return this
        }

        fun build(): ItemLikeEventDelegate<T> {
            return ItemLikeEventDelegate(this)
        }
    }

    override suspend fun updateLikeStatusToApi(setLike: Boolean, data: T) {
        // With no target id, nothing is sent, and neither the view nor notifyEventLikeStatusChange
        // is touched.
        val targetId = getTargetId() ?: return
        // Failures in both the API call and the mapping end up in result, so neither one throws
        // out of this method.
        val result = runCatching {
            if (setLike) ApiClient.addToWatchlist(targetId, AucColoredBookmark.None) else ApiClient.removeFromWatchlist(targetId)
        }.mapCatching {
            UpdateLikeItemManagerFunction().apply(it)
        }
        if (result.isSuccess) {
            val itemMap : HashMap<*, *> = result.getOrNull() as HashMap<*, *>
            val likeItem: ECFollowedItem? = itemMap["like_item"] as ECFollowedItem?
            val isLike = itemMap["is_like"] as Boolean
            val errors = likeItem?.error
            // Errors on the returned item count as failure: the state opposite to is_like is
            // shown, the call is reported as unsuccessful, and a toast is raised.
            if (!errors.isNullOrEmpty()) {
                // The identity check limits view changes to the case where the delegate still
                // holds the same data object, while notification happens either way.
                if (this.data === data) {
                    updateActivated(!isLike)
                }
                notifyEventLikeStatusChange(!isLike, false, data)
                toastEventErrorMessage(errors, TAG)
            } else {
                if (this.data === data) {
                    updateActivated(isLike)
                }
                notifyEventLikeStatusChange(isLike, true, data)
            }
        }
        if (result.exceptionOrNull() != null) {
            // On an exception the state opposite to the request is shown, so a failed add leaves
            // the view not activated.
            if (this.data === data) {
                updateActivated(!setLike)
            }
            notifyEventLikeStatusChange(!setLike, false, data)
        }
    }

    companion object {
        private const val TAG = "ItemLikeEventDelegate"
    }
}
