/*
 * Applies the response of a follow or unfollow request to the local FollowedItemsManager list and
 * passes the same map on unchanged. apply() treats a missing ECFollowedItem, or one that reports
 * errors, as a failure: it shows the common error and applies the opposite change to the list. On
 * success it adds or removes the product id and shows a follow or unfollow toast. It then posts a
 * count update, and posts FinishAddFollowedItem only for follows.
 */
package com.yahoo.mobile.client.android.ecauction.rxjava.functions

import androidx.annotation.UiThread
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.models.ECFollowedItem
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.util.HashMap

/**
 * Update the local followed items data.
 * Post the event [AucEvent.FinishAddFollowedItem] to [AucEventManager] after a successful follow.
 */
@UiThread
class UpdateLikeItemManagerFunction {
    companion object {
        const val LIKE_ITEM = "like_item"
        const val PRODUCT_ID = "product_id"
        const val IS_LIKE = "is_like"
    }

    /**
     * Generic over the map type, so the caller gets back the same instance with its own static
     * type.
     */
    fun <M : Map<String, Any?>> apply(data: M): M {
        // Only this entry may be absent; the product id and like flag casts throw if their entries
        // are missing.
        val likeItem = data[LIKE_ITEM] as ECFollowedItem?
        val productId = data[PRODUCT_ID] as String
        val isLike = data[IS_LIKE] as Boolean
        if (likeItem == null || likeItem.hasErrors()) {
            ErrorHandleUtils.errorHandlingWithCommonError()
            // Rollback
            if (isLike) {
                FollowedItemsManager.removeItem(productId)
            } else {
                FollowedItemsManager.addItem(productId)
            }
        } else {
            // Update local follow item data and show toast
            if (isLike) {
                FollowedItemsManager.addItem(productId)
                string(R.string.auc_product_item_follow_successful).showToast()
            } else {
                FollowedItemsManager.removeItem(productId)
                string(R.string.auc_product_item_unfollow_successful).showToast()
            }
            // Posted after both follows and unfollows, but not on failure.
            AucEventManager.post(AucEvent.UpdateFollowedItemsCount)
            if (isLike) {
                AucEventManager.post(AucEvent.FinishAddFollowedItem)
            }
        }
        // Pass on the result data
        return data
    }
}
