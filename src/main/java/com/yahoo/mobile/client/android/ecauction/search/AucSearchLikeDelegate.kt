/*
 * Answers and changes the like state of search-result products and sellers for the host screen.
 * isLiked reads only the local item and seller managers, while updateStatus first checks login,
 * then sends products straight to the watchlist calls and sellers to the follow calls. Removing a
 * seller first goes through a confirm dialog. Each request runs in a block passed to the
 * activity's launchWhenStarted, feeds its result to a manager-update step, and reports true or
 * false to the weakly held listener. setActivity must be called first, or updates needing a
 * context do nothing.
 */
package com.yahoo.mobile.client.android.ecauction.search

import android.app.Dialog
import android.annotation.SuppressLint
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.launchWhenStarted
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager
import com.yahoo.mobile.client.android.ecauction.factory.DialogueFactory
import com.yahoo.mobile.client.android.ecauction.rxjava.functions.UpdateLikeBoothManagerConsumer
import com.yahoo.mobile.client.android.ecauction.rxjava.functions.UpdateLikeItemManagerFunction
import com.yahoo.mobile.client.android.ecauction.util.extension.getCustomColoredBookmarkOrDefault
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment.IMNCLikeDelegate
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment.IMNCLikeStatusListener
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import java.lang.ref.WeakReference

class AucSearchLikeDelegate : IMNCLikeDelegate {

    /**
     * Held weakly so the delegate never keeps an activity alive; null until setActivity is called.
     */
    private var activityRef: WeakReference<AppCompatActivity>? = null

    fun setActivity(activity: AppCompatActivity) {
        this.activityRef = WeakReference(activity)
    }

    override fun isLiked(
        target: Any,
    ): Boolean {
        // No network call here; any target that is neither product nor seller counts as not liked.
        return when (target) {
            is MNCProduct -> FollowedItemsManager.hasItem(target.id)
            is MNCSeller -> FavoriteSellersManager.hasSeller(target.id)
            else -> false
        }
    }

    override fun updateStatus(
        target: Any,
        isAdd: Boolean,
        listener: WeakReference<IMNCLikeStatusListener>
    ) {
        if (AucAccountManager.getInstance().isNotLogin()) {
            // Not logged in: report the update as failed and ask the user to log in
            listener.get()?.onLikeUpdateComplete(target, isAdd, false)
            activityRef?.get()?.apply {
                AucAccountManager.getInstance().askUserLogin(this)
            }
            return
        }

        // A target of any other type gets no listener callback at all.
        when (target) {
            is MNCProduct -> updateListingLikeStatus(target, isAdd, listener)
            is MNCSeller -> {
                // Only seller removal asks for confirmation; if the activity is gone, neither the
                // dialog nor a callback happens.
                if (!isAdd) {
                    activityRef?.get()?.apply {
                        showConfirmToDeleteFavoriteSellerDialog(this, target, listener)
                    }
                } else {
                    updateBoothLikeStatus(target, true, listener)
                }
            }
        }
    }

    private suspend fun addToWatchlist(
        product: MNCProduct
    ): HashMap<String, Any> {
        // Sends the product id together with the bookmark value from
        // getCustomColoredBookmarkOrDefault.
        return ApiClient.addToWatchlist(
            product.id,
            product.getCustomColoredBookmarkOrDefault()
        )
    }

    private fun updateListingLikeStatus(
        product: MNCProduct,
        isAdd: Boolean,
        listener: WeakReference<IMNCLikeStatusListener>?
    ) {
        // Returns before any request, so the listener is never called for an empty id.
        if (product.id.isEmpty()) {
            return
        }

        // A collected activity also ends the call silently, with no failure reported.
        val activity = activityRef?.get() ?: return

        activity.launchWhenStarted {
            // An exception from the API call or from the manager update in mapCatching lands in
            // onFailure, so the listener gets true only when both steps succeed.
            runCatching {
                if (isAdd) {
                    addToWatchlist(product)
                } else {
                    ApiClient.removeFromWatchlist(product.id)
                }
            }
                .mapCatching { UpdateLikeItemManagerFunction().apply(it) }
                .onSuccess {
                    // The listener is weak; if it has been collected, the result is dropped.
                    listener?.get()?.onLikeUpdateComplete(product, isAdd, true)
                }
                .onFailure {
                    listener?.get()?.onLikeUpdateComplete(product, isAdd, false)
                }
        }
    }

    @SuppressLint("CheckResult")
    private fun updateBoothLikeStatus(
        booth: MNCSeller, isAdd: Boolean, listener: WeakReference<IMNCLikeStatusListener>?
    ) {
        val boothId = booth.id
        if (boothId.isEmpty()) {
            return
        }

        val activity = activityRef?.get() ?: return

        // Same flow as the listing path, but the API result goes to UpdateLikeBoothManagerConsumer
        // instead.
        activity.launchWhenStarted {
            runCatching {
                if (isAdd) {
                    ApiClient.followBooth(boothId)
                } else {
                    ApiClient.unfollowBooth(boothId)
                }
            }
                .mapCatching {
                    UpdateLikeBoothManagerConsumer().accept(it)
                }
                .onSuccess {
                    listener?.get()?.onLikeUpdateComplete(booth, isAdd, true)
                }
                .onFailure {
                    listener?.get()?.onLikeUpdateComplete(booth, isAdd, false)
                }
        }
    }

    private fun showConfirmToDeleteFavoriteSellerDialog(
        activity: AppCompatActivity,
        booth: MNCSeller,
        listener: WeakReference<IMNCLikeStatusListener>?
    ) {
        DialogueFactory.newDialogueBuilderInstance(activity)
            .setSubtitle(activity.getString(R.string.auc_myauction_follow_host_double_check))
            .setPositiveButtonText(activity.getString(R.string.auc_btn_ok))
            .setNegativeButtonText(activity.getString(R.string.auc_btn_cancel))
            .setGroupActionButtonClickListener(object : Dialogue.GroupActionButtonClickListener {
                override fun onPositiveButtonClicked(dialog: Dialog) {
                    // The listener is told later, by updateBoothLikeStatus, once the unfollow
                    // request finishes.
                    updateBoothLikeStatus(booth, false, listener)
                    dialog.dismiss()
                }

                override fun onNegativeButtonClicked(dialog: Dialog) {
                    // Declining reports the removal as not done, so the caller learns the seller
                    // stays followed.
                    listener?.get()?.onLikeUpdateComplete(booth, false, false)
                    dialog.dismiss()
                }

                override fun onNeutralButtonClicked(dialog: Dialog) {
                }
            })
            .setCancellable(true)
            .setOnCancelListener { dialog ->
                listener?.get()?.onLikeUpdateComplete(booth, false, false)
                // Cancelling by back press or touching outside reports false, the same as the
                // negative button.
                dialog.cancel()
            }
            .build()
            .show(activity.supportFragmentManager, TAG)
    }

    companion object {
        /**
         * Used as the fragment tag when the confirm dialog is shown.
         */
        private val TAG = AucSearchLikeDelegate::class.java.simpleName
    }
}
