/*
 * Sends a booth follow or unfollow request and sets the follow button's state from the server's
 * answer. The nested Builder collects the activity, button, payload, booth id, listener and
 * confirm message. build() passes the Builder to the constructor, whose init copies those values
 * into the inherited delegateInfo. updateFollowStatusToApi sends the request, hands the response
 * to UpdateLikeBoothManagerConsumer, then calls updateFollowed and
 * notifyEventFollowedStatusChange.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.rxjava.functions.UpdateLikeBoothManagerConsumer
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton

import java.lang.ref.WeakReference

class BoothFollowEventDelegate<T>(
    val builder: Builder<T>
) : AbstractFollowEventDelegate<T>() {

    /**
     * Zero means no message was set, and the consumer is then built without one;
     * setSuccessToastMsg must run before a request finishes to affect it.
     */
    @StringRes
    private var successToastResId = 0

    init {
        delegateInfo = (
            AbstractFollowEventDelegate.DelegateInfo(
                builder.activity,
                builder.targetView,
                builder.data,
                builder.targetId,
                builder.followEventListener,
                builder.confirmRemoveMsg
            )
        )
    }

    private val postUpdateFavoriteSellersPage = builder.postUpdateFavoriteSellersPage

    private val activityRef = WeakReference(builder.activity)

    override suspend fun updateFollowStatusToApi(follow: Boolean, data: T?) {
        // Without a booth id nothing is sent and neither the button nor the listener is updated.
        val boothId = delegateInfo?.targetId ?: return
        runCatching {
            if (follow) ApiClient.followBooth(boothId)
            else ApiClient.unfollowBooth(boothId)
        }.onSuccess { result ->
            val updateLikeBoothManagerConsumer = if (isToastResIdValid()) {
                UpdateLikeBoothManagerConsumer(successToastResId)
            } else {
                UpdateLikeBoothManagerConsumer()
            }
            updateLikeBoothManagerConsumer.accept(result)

            // When the request was not accepted, the previous follow state is restored.
            with(result) {
                // The response is read as a map, e.g. result true with is_like false after an
                // unfollow shows unfollowed and reports success. These casts run outside
                // runCatching, so a missing or non-Boolean value throws to the caller rather than
                // reaching onFailure.
                if (this["result"] as Boolean) {
                    updateFollowed(this["is_like"] as Boolean)
                    notifyEventFollowedStatusChange(this["is_like"] as Boolean, true, data)
                } else {
                    updateFollowed(!(this["is_like"] as Boolean))
                    notifyEventFollowedStatusChange(!(this["is_like"] as Boolean), false, data)
                }
            }
        }.onFailure {
            // A thrown request reverts to the opposite of the requested state, so a failed follow
            // leaves the button unfollowed.
            updateFollowed(!follow)
            notifyEventFollowedStatusChange(!follow, false, data)
        }
    }

    private fun isToastResIdValid() = successToastResId != 0

    fun setSuccessToastMsg(@StringRes resId: Int) {
        successToastResId = resId
    }

    class Builder<T>(
        val activity: FragmentActivity,
        val targetView: FollowCapsuleButton,
        var data: T? = null,
        var targetId: String? = null
    ) {
        var followEventListener: AbstractFollowEventDelegate.OnFollowEventListener<T>? = null
        var confirmRemoveMsg: String? = null
        var postUpdateFavoriteSellersPage = true

        /**
         * Returns this builder so setters chain before build().
         */
        fun followTargetInfo(data: T, targetId: String) = apply {
            this.data = data
            this.targetId = targetId
        }

        fun onFollowEventListener(listener: AbstractFollowEventDelegate.OnFollowEventListener<T>?) = apply {
            this.followEventListener = listener
        }

        fun confirmRemoveMessage(message: String) = apply {
            this.confirmRemoveMsg = message
        }

        fun postUpdateFavoriteSellersPage(shouldPost: Boolean) = apply {
            this.postUpdateFavoriteSellersPage = shouldPost
        }

        fun build() = BoothFollowEventDelegate(this)
    }
}
