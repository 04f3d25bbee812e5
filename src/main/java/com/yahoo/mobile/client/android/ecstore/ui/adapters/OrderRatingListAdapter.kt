/*
 * Builds and shows the rating list of one order. refreshData loads the order's items in a
 * coroutine and setItems flattens them into rows. The reward points marker comes first; then, for
 * each order item, its unrated products, its rated products and a store row. The coroutine scope
 * exists only while the adapter is attached to a RecyclerView: attaching creates it and loads if
 * no load has finished, and detaching cancels it. Click listeners are handed to view holders as
 * they are created, and the remove methods drop rows once the user has rated them.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.listener.OnRatableProductClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnRatableStoreClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnRatedProductClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnRewardPointsActivityClickListener
import com.yahoo.mobile.client.android.ecstore.models.CartOrderItem
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.models.OrderProduct
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.RatableProductViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.RatableStoreViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.RatedProductViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.RewardPointActivityViewHolder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The order rating list of one order, found by cart id when given, else by transaction id: the
 * reward points activity first, then the products not rated yet, the rated products and the store
 * of the order. It loads itself once it is attached to a list and reports the outcome to the
 * loaded listener.
 */
class OrderRatingListAdapter(
    private val transactionId: String?,
    private val cartId: String?,
    private val loadedListener: OnOrderRatingListLoadedListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnOrderRatingListLoadedListener {
        fun onOrderRatingListLoadingFailed()
        fun onOrderRatingListLoadingSucceed()
        fun onOrderRatingListNoResult()
    }

    /**
     * Marker for the reward points row, matched by identity.
     */
    private object RewardPointsActivityItem

    /**
     * Rows in display order. Each is the marker, an OrderProduct or a MyReview; any other type
     * makes getItemViewType throw.
     */
    private val items = mutableListOf<Any>()
    /**
     * The last non-null store name among the order items, shown on every store row.
     */
    private var storeName: String? = null
    /**
     * Non-null only while attached. refreshData does nothing without it.
     */
    private var scope: CoroutineScope? = null
    private var loadJob: Job? = null
    /**
     * Set when a load finishes, whether it succeeds or fails, so a later attach does not reload. A
     * cancelled load leaves it false.
     */
    private var isLoaded = false

    /**
     * The four click listeners are read in onCreateViewHolder, so holders created before a
     * listener is set never get it.
     */
    private var rewardPointsActivityClickListener: OnRewardPointsActivityClickListener? = null
    private var ratableProductClickListener: OnRatableProductClickListener? = null
    private var ratedProductClickListener: OnRatedProductClickListener? = null
    private var ratableStoreClickListener: OnRatableStoreClickListener? = null

    /**
     * The store of the order while it is in the list, offered after the last product.
     */
    val nextRatableStore: MyReview?
        get() = items.filterIsInstance<MyReview>().firstOrNull()

    fun setOnRewardPointsActivityClickListener(listener: OnRewardPointsActivityClickListener?) {
        rewardPointsActivityClickListener = listener
    }

    fun setOnRatableProductClickListener(listener: OnRatableProductClickListener?) {
        ratableProductClickListener = listener
    }

    fun setOnRatedProductClickListener(listener: OnRatedProductClickListener?) {
        ratedProductClickListener = listener
    }

    fun setOnRatableStoreClickListener(listener: OnRatableStoreClickListener?) {
        ratableStoreClickListener = listener
    }

    /**
     * The products not rated yet, in list order, without [except].
     */
    fun getNextRatableItems(except: OrderProduct?): ArrayList<OrderProduct> {
        // A new list each call. except is matched by productId; for example, passing the product
        // just rated leaves the other unrated ones.
        return ArrayList(
            items.filterIsInstance<OrderProduct>()
                .filter { it.review == null && (except == null || it.productId != except.productId) }
        )
    }

    fun append(item: Any) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    fun remove(position: Int) {
        // Out-of-range positions are ignored, including the -1 that indexOfFirst returns when
        // nothing matches.
        if (position in items.indices) {
            items.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun removeByProductId(productId: String?) {
        // Removes only the first matching product row.
        remove(items.indexOfFirst { it is OrderProduct && it.productId == productId })
    }

    fun removeByStoreId(storeId: String?) {
        remove(items.indexOfFirst { it is MyReview && it.storeId == storeId })
    }

    /**
     * Loads the order again and replaces the list; a load still running is dropped.
     */
    fun refreshData() {
        val scope = scope ?: return
        // Cancels the earlier load so its result cannot overwrite this one.
        loadJob?.cancel()
        loadJob = scope.launch {
            val orderItems = try {
                val id = cartId
                if (id != null) {
                    // The cart id takes precedence when both ids are given.
                    ECStoreClient.getCartOrderItemsByCartId(id)
                } else {
                    // A null transaction id is sent as an empty string.
                    ECStoreClient.getCartOrderItemsByTransactionId(transactionId.orEmpty())
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancellation ends the coroutine instead of being reported as a
                // failed load.
                throw e
            } catch (e: Throwable) {
                e.printStackTrace()
                // Any other error becomes null and is reported as a failure.
                null
            }
            isLoaded = true
            if (orderItems == null) {
                loadedListener?.onOrderRatingListLoadingFailed()
                return@launch
            }
            setItems(orderItems)
            // The list counts as empty when it holds only the marker. For example, an order with
            // no items gives that single row.
            if (items.none { it !== RewardPointsActivityItem }) {
                loadedListener?.onOrderRatingListNoResult()
            } else {
                loadedListener?.onOrderRatingListLoadingSucceed()
            }
        }
    }

    private fun setItems(orderItems: List<CartOrderItem>) {
        items.clear()
        // The marker is always the first row, even when the list is otherwise empty.
        items.add(RewardPointsActivityItem)
        orderItems.forEach { orderItem ->
            orderItem.store?.storeName?.let { storeName = it }
            // Each product gets the transaction id and store of its order item, which the product
            // rows read later.
            val products = orderItem.items.orEmpty().onEach {
                it.transactionId = orderItem.transactionId
                it.store = orderItem.store
            }
            // Within each order item, unrated products come before rated ones.
            items.addAll(products.filter { it.review == null })
            items.addAll(products.filter { it.review != null })
            // The store row is added only when a store id is found on the item or on its store.
            val storeId = orderItem.storeId ?: orderItem.store?.storeId
            if (storeId != null) {
                items.add(MyReview(transactionId = orderItem.transactionId, storeId = storeId, modifyTimes = 0))
            }
        }
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // A new scope on each attach, because detaching cancels the old one and a cancelled scope
        // cannot launch.
        scope = MainScope()
        if (!isLoaded) {
            refreshData()
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Cancelling here also stops a running load, leaving isLoaded false so the next attach
        // loads again.
        scope?.cancel()
        scope = null
        loadJob = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return when (val item = items[position]) {
            RewardPointsActivityItem -> VIEW_TYPE_REWARD_POINTS_ACTIVITY
            is OrderProduct -> if (item.review == null) VIEW_TYPE_RATABLE_PRODUCT else VIEW_TYPE_RATED_PRODUCT
            is MyReview -> VIEW_TYPE_RATABLE_STORE
            else -> throw IllegalStateException("Unsupported item at position $position")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // The reward points holder gets only its click listener; onBindViewHolder has no
            // binding step for it.
            VIEW_TYPE_REWARD_POINTS_ACTIVITY -> RewardPointActivityViewHolder(
                inflater.inflate(R.layout.sto_item_reward_point_activity, parent, false)
            ).apply { rewardPointsActivityClickListener?.let { setOnClickListener(it) } }
            VIEW_TYPE_RATABLE_PRODUCT -> RatableProductViewHolder(
                inflater.inflate(R.layout.sto_item_ratable_product, parent, false)
            ).apply { ratableProductClickListener?.let { setOnRatableCardClickListener(it) } }
            VIEW_TYPE_RATED_PRODUCT -> RatedProductViewHolder(
                inflater.inflate(R.layout.sto_item_rated_product, parent, false)
            ).apply { ratedProductClickListener?.let { setOnRatedProductClickListener(it) } }
            VIEW_TYPE_RATABLE_STORE -> RatableStoreViewHolder(
                inflater.inflate(R.layout.sto_item_ratable_store, parent, false)
            ).apply { ratableStoreClickListener?.let { setOnRatableStoreClickListener(it) } }
            else -> throw IllegalStateException("Unsupported view type $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is RatableProductViewHolder -> holder.bindViewHolder(item as OrderProduct)
            is RatedProductViewHolder -> holder.bindViewHolder(item as OrderProduct)
            is RatableStoreViewHolder -> holder.bindViewHolder(item as MyReview, storeName)
        }
    }

    private companion object {
        const val VIEW_TYPE_REWARD_POINTS_ACTIVITY = 0
        const val VIEW_TYPE_RATABLE_PRODUCT = 1
        const val VIEW_TYPE_RATED_PRODUCT = 2
        const val VIEW_TYPE_RATABLE_STORE = 3
    }
}
