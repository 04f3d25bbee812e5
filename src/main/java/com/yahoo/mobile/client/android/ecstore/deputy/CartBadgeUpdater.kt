/*
 * Keeps one shared cart item count and pushes its changes to registered listeners on the main
 * thread. The count comes from two sources: a background GetCartListTask started by
 * refreshCartCount, and Carts change events that ECDataStatusManager delivers once a listener is
 * registered. Both paths compare the new quantity with the cached totalCount and notify only when
 * it differs. When the user is not logged in, a refresh sets the count to 0 instead.
 */
package com.yahoo.mobile.client.android.ecstore.deputy

import android.os.Handler
import android.os.Looper
import androidx.annotation.UiThread
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.datamanager.DataStatusChangedListener
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataStatusManager
import com.yahoo.mobile.client.android.ecstore.datamanager.IDataStatusIdentity
import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener
import com.yahoo.mobile.client.android.ecstore.models.Carts
import com.yahoo.mobile.client.android.ecstore.tasks.GetCartListTask
import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat
import java.util.concurrent.CopyOnWriteArraySet

object CartBadgeUpdater : DataStatusChangedListener {
    interface CartCountChangeListener {
        fun onCartCountChange(count: Int)
    }

    /**
     * A copy-on-write set lets listeners be added or removed while notifyListeners is iterating,
     * and adding the same listener twice keeps one entry.
     */
    private val cartCountChangeListeners = CopyOnWriteArraySet<CartCountChangeListener>()
    /**
     * Holds the fetch in flight so the next refreshCartCount can cancel it before starting
     * another.
     */
    private var cartListTask: GetCartListTask? = null
    /**
     * -1 means no count is known yet, so getTotalCount returns -1 until the first result arrives.
     */
    private var totalCount = -1
    private val onTaskCompleted = object : OnTaskCompletedListener<Carts?> {
        override fun onTaskCompleted(result: Carts?) {
            // A result that arrives after logout is dropped, so it cannot replace the 0 that
            // refreshCartCount set.
            if (!ECAccountUtils.isLogin) {
                return
            }
            // A null result leaves the count unchanged and notifies no one.
            result?.getTotalItemQuantityByCart(0)?.also {
                if (totalCount != it) {
                    totalCount = it
                    notifyCartCountChanged(it)
                }
            }
        }
    }

    internal fun notifyCartCountChanged(count: Int) {
        // On the main thread, listeners run before this call returns; from any other thread, the
        // call is posted to the main looper and runs later.
        if (Looper.getMainLooper().thread === Thread.currentThread()) {
            notifyListeners(count)
        } else {
            Handler(Looper.getMainLooper()).post { notifyListeners(count) }
        }
    }

    @UiThread
    internal fun notifyListeners(count: Int) {
        cartCountChangeListeners.forEach { it.onCartCountChange(count) }
    }

    fun getTotalCount() = totalCount

    override fun onCollectionListChanged(collectionListType: ECDataStatusManager.CollectionListType) {
        // Do nothing
    }

    /**
     * Uses the same compare-then-notify step as the task callback, but does not check login.
     */
    override fun onDataStatusChanged(changeType: ECDataStatusManager.DataChangeType, changedDataItem: IDataStatusIdentity) {
        when (changedDataItem) {
            is Carts -> {
                changedDataItem.getTotalItemQuantityByCart(0).also {
                    if (totalCount != it) {
                        totalCount = it
                        notifyCartCountChanged(it)
                    }
                }
            }
        }
    }

    fun refreshCartCount() {
        // cancel(true) may interrupt the running fetch.
        cartListTask?.also {
            it.cancel(true)
            cartListTask = null
        }

        if (ECAccountUtils.isLogin) {
            cartListTask = GetCartListTask(true, onTaskCompleted)
            cartListTask?.executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR)
        } else {
            // When logged out, listeners are notified with 0 even if the count was already 0.
            totalCount = 0
            notifyCartCountChanged(totalCount)
        }
    }

    @JvmOverloads
    fun registerCartCountChangeListener(listener: CartCountChangeListener, forceUpdate: Boolean = false) {
        cartCountChangeListeners.add(listener)
        // This registration runs on every call, and the events it brings arrive in
        // onDataStatusChanged.
        ECDataStatusManager.registerDataStatusListener(
            ECDataStatusManager.CollectionListType.SHOPPING_CART_LIST,
            Carts.STATUS_ID,
            this
        )
        if (forceUpdate) {
            // Without forceUpdate, a new listener hears nothing until the count changes, so it can
            // read getTotalCount for the current value.
            refreshCartCount()
        }
    }

    fun unregisterCartCountChangeListener(listener: CartCountChangeListener) {
        cartCountChangeListeners.remove(listener)
        // Stops data-status events only when the last listener leaves; the cached count is kept
        // for later readers.
        if (cartCountChangeListeners.isEmpty()) {
            ECDataStatusManager.unregisterDataStatusListener(
                ECDataStatusManager.CollectionListType.SHOPPING_CART_LIST,
                Carts.STATUS_ID,
                this
            )
        }
    }
}
