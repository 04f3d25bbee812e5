/*
 * Answers like-status queries and like or unlike requests for products and sellers coming from the
 * search screens, using the shared product and seller collections and a wishlist use case.
 * `isLiked` checks login and then looks the id up in the matching collection. `updateStatus`
 * rejects other target types, prompts for login when needed, and otherwise sends products to the
 * wishlist use case inside coroutines and sellers to seller-collection add or remove callbacks.
 * Every outcome reaches the caller through a weakly held listener. If that listener has been
 * cleared, results are dropped silently.
 */
package com.yahoo.mobile.client.android.ecshopping.search

import android.app.Activity
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCollectionSeller
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCollectionSellerType
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpSellerType
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpStoreInfo
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ShpProductWishListUseCase
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import java.lang.ref.WeakReference
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The supplied activity is used only for the login prompt. When it returns null, the request ends
 * without any listener callback.
 */
class ShpSearchLikeDelegate(
    private val getCurrentActivity: () -> Activity?
): MonocleEnvironment.IMNCLikeDelegate {

    private val mainScope = MainScope()
    val productWishListUseCase = ShpProductWishListUseCase()

    private fun isLikedProduct(target: MNCProduct): Boolean {
        // An empty id counts as not liked, and no collection lookup is made.
        val productId = target.id.takeIf { it.isNotEmpty() } ?: return false
        return ShpCollectionManager.productCollection.contains(productId)
    }

    private fun isLikedSeller(target: MNCSeller): Boolean {
        val sellerId = target.id.takeIf { it.isNotEmpty() } ?: return false
        return ShpCollectionManager.sellerCollection.contains(sellerId)
    }

    private fun askUserLogin(target: Any, isAdd: Boolean, listener: WeakReference<MonocleEnvironment.IMNCLikeStatusListener>) {
        // With no current activity there is no prompt and no notification, so the caller never
        // learns the outcome.
        val activity = getCurrentActivity() ?: return
        ShpAccountManager.getInstance().askUserLogin(activity, object : ECSuperAccountStatusListener {
            override fun onLoggedIn() {
                // retry the update shortly after login
                mainScope.launch {
                    delay(100)
                    // This re-enters `updateStatus` from the top. The login and type checks
                    // therefore run again with the original target, direction and listener.
                    updateStatus(target, isAdd, listener)
                }
            }

            override fun onLoginCancelled() {
                // A cancelled login is reported as a failure for the requested direction.
                notifyUpdateComplete(listener, target, isAdd, false)
            }
        })
    }

    private fun notifyUpdateComplete(
        listener: WeakReference<MonocleEnvironment.IMNCLikeStatusListener>?,
        target: Any,
        isAdd: Boolean,
        result: Boolean
    ) {
        // This does nothing when the listener is null or its referent has already been collected.
        listener?.get()?.onLikeUpdateComplete(target, isAdd, result)
    }

    private fun updateProductStatus(target: MNCProduct, isAdd: Boolean, listener: WeakReference<MonocleEnvironment.IMNCLikeStatusListener>?) {

        // Products get no toast; only the boolean from the use case is forwarded. Both branches
        // launch on the main scope, so the listener is called from that scope's coroutine.
        if (isAdd) {
            mainScope.launch {
                val success = productWishListUseCase.addToWishList(target.id)
                notifyUpdateComplete(listener, target, true, success)
            }
        } else {
            mainScope.launch {
                val success = productWishListUseCase.removeFromWishList(target.id)
                notifyUpdateComplete(listener, target, false, success)
            }
        }
    }

    private fun updateSellerStatus(target: MNCSeller, isAdd: Boolean, listener: WeakReference<MonocleEnvironment.IMNCLikeStatusListener>?) {
        val sellerId = target.id
        // Each consumer both notifies the listener and shows a toast. The shorter-duration
        // argument is used for failures.
        val addSuccessConsumer = { success: Boolean ->
            notifyUpdateComplete(listener, target, isAdd, success)

            if (success) {
                ShpViewUtils.showFujiToast(R.string.shp_hint_add_favorite_brand_success, 2)
            } else {
                ShpViewUtils.showFujiToast(R.string.shp_hint_add_favorite_brand_error, 1)
            }
        }
        val removeSuccessConsumer = { success: Boolean ->
            notifyUpdateComplete(listener, target, isAdd, success)
            if (success) {
                ShpViewUtils.showFujiToast(R.string.shp_hint_delete_favorite_brand_success, 2)
            } else {
                ShpViewUtils.showFujiToast(R.string.shp_hint_delete_favorite_brand_error, 1)
            }
        }
        // Notifies the listener with false, shows the busy toast and logs the throwable when
        // present. In every failure path below, this runs together with an add or remove consumer
        // called with false. As a result, the listener receives two false notifications and two
        // toasts appear.
        val errorConsumer = { error: Throwable? ->
            notifyUpdateComplete(listener, target, isAdd, false)
            ShpViewUtils.showFujiToast(string(R.string.shp_error_hint_system_is_busy), 1)
            error?.let { ShpSplunkTracker.logThrowableError("addBrandToCollection", it) }
        }

        // Store sellers are saved with full store info (name and logo). Shopping sellers are saved
        // with only their id. A seller that is neither gets no collection call and no listener
        // notification.
        if (target.isSas) {
            if (isAdd) {
                val collectionItem = CollectionItem(sellerId, ShpCollectionSeller(
                    ShpCollectionSellerType.STORE, sellerId,
                    ShpStoreInfo(sellerId, target.storeName, ShpSellerType.STORE, target.logoUrl)))
                // On error this branch logs and toasts the busy message before the add-failure
                // toast. The other failure branches use the opposite order.
                ShpCollectionManager.sellerCollection.add(collectionItem, object : CollectionManager.OnTaskCompleteListener {
                    override fun onComplete(error: Throwable?) {
                        if (error == null) {
                            addSuccessConsumer(true)
                        } else {
                            errorConsumer(error)
                            addSuccessConsumer(false)
                        }
                    }
                })
            } else {
                // Removal needs only the seller id, so it is identical for both seller kinds.
                ShpCollectionManager.sellerCollection.remove(sellerId, object : CollectionManager.OnTaskCompleteListener {
                    override fun onComplete(error: Throwable?) {
                        if (error == null) {
                            removeSuccessConsumer(true)
                        } else {
                            removeSuccessConsumer(false)
                            errorConsumer(error)
                        }
                    }
                })
            }
        } else if (target.isShopping) {
            if (isAdd) {
                val collectionItem = CollectionItem(sellerId, ShpCollectionSeller(ShpCollectionSellerType.FLAGSHIP, sellerId))
                ShpCollectionManager.sellerCollection.add(collectionItem, object : CollectionManager.OnTaskCompleteListener {
                    override fun onComplete(error: Throwable?) {
                        if (error == null) {
                            addSuccessConsumer(true)
                        } else {
                            addSuccessConsumer(false)
                            errorConsumer(error)
                        }
                    }
                })
            } else {
                ShpCollectionManager.sellerCollection.remove(sellerId, object : CollectionManager.OnTaskCompleteListener {
                    override fun onComplete(error: Throwable?) {
                        if (error == null) {
                            removeSuccessConsumer(true)
                        } else {
                            removeSuccessConsumer(false)
                            errorConsumer(error)
                        }
                    }
                })
            }
        }
    }

    override fun isLiked(target: Any): Boolean {
        // Logged-out users always see false, whatever the local collections contain.
        if (!ShpAccountManager.getInstance().isLogin) return false
        if (target is MNCProduct) {
            return isLikedProduct(target)
        }
        if (target is MNCSeller) {
            return isLikedSeller(target)
        }
        return false
    }

    override fun updateStatus(target: Any, isAdd: Boolean, listener: WeakReference<MonocleEnvironment.IMNCLikeStatusListener>) {
        // Unsupported targets fail at once, before the login check, so they never trigger a login
        // prompt.
        if (target !is MNCProduct && target !is MNCSeller) {
            notifyUpdateComplete(listener, target, isAdd, false)
            return
        }

        // Login is required before any change. After a successful login, the request is retried
        // through `askUserLogin`.
        if (ShpAccountManager.getInstance().isNotLogin) {
            askUserLogin(target, isAdd, listener)
            return
        }

        if (target is MNCProduct) {
            updateProductStatus(target, isAdd, listener)
        } else if (target is MNCSeller) {
            updateSellerStatus(target, isAdd, listener)
        }
    }
}
