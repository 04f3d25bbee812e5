/*
 * Shows the products picked for comparison, while the picks themselves live in the shared
 * `MNCProductsComparisonManager`. `addProduct` and `removeProduct` change the manager, refresh the
 * button and hint, then tell the listener. Tapping a product in the horizontal list removes it.
 * While the banner is attached to a window, a local broadcast triggers a full resync from the
 * manager, and the receiver is registered on attach and unregistered on detach.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class MNCFloatingCompareBanner @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives lists only through `submitList` in `updateViewFromData`.
     */
    private val adapter = CompareProductsAdapter()
    private val compareButton by lazy { findViewById<Button>(R.id.ymnc_srp_compare_products_confirm) }
    private val compareHint by lazy { findViewById<TextView>(R.id.ymnc_compare_banner_hint) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.ymnc_srp_compare_products) }

    private var onProductChangedListener: OnProductChangedListener? = null

    interface OnProductChangedListener {
        fun onProductChanged(product: MNCProduct, isAdded: Boolean)
    }

    /**
     * Reads the product from the tapped holder's configuration data. A holder whose data is not an
     * `MNCProduct` is ignored.
     */
    private val onCompareProductClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val product = (event.holder.configuration.data as? MNCProduct) ?: return
            removeProduct(product)
        }
    }

    private fun notifyProductChanged(product: MNCProduct, isAdded: Boolean) {
        onProductChangedListener?.onProductChanged(product, isAdded)
    }

    /**
     * Works from the manager's count, not the adapter. A count of 0 shows the hint and hides the
     * list. A count of 1 shows the list but keeps compare disabled. At 2 or more, compare is
     * enabled.
     */
    private fun updateState() {
        val count = MNCProductsComparisonManager.getProductCount()
        compareButton.isEnabled = count >= 2
        if (count > 0) {
            compareHint.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        } else {
            compareHint.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        }
    }

    /**
     * A product the manager already contains returns false, with no state change and no
     * notification.
     */
    fun addProduct(product: MNCProduct): Boolean {
        if (!MNCProductsComparisonManager.isProductContains(product)) {
            MNCProductsComparisonManager.addProduct(product)
            updateState()
            notifyProductChanged(product, true)
            return true
        }
        return false
    }

    /**
     * Resyncs on attach, since the manager may have changed while the banner was detached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        updateViewFromData()

        LocalBroadcastManager.getInstance(context).apply {
            registerReceiver(
                productsComparisonReceiver, IntentFilter(
                    "action_request_comparsion_products"
                )
            )
        }
    }

    /**
     * Any intent matching the registered filter triggers a full resync, whatever its extras.
     */
    private val productsComparisonReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateViewFromData()
        }
    }

    init {
        View.inflate(context, R.layout.ymnc_floating_compare_products_banner, this)
    }

    /**
     * Unregisters the same receiver instance registered in `onAttachedToWindow`, keeping the pair
     * balanced.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        context?.let {
            LocalBroadcastManager.getInstance(it).apply {
                unregisterReceiver(productsComparisonReceiver)
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Only clicks on `CompareProductsViewHolder` items are routed to the remove handler.
        adapter.eventHub { setOnClickListener(CompareProductsViewHolder::class.java, onCompareProductClicked) }
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        updateState()
    }

    /**
     * No presence check here, so the listener gets `isAdded` false even for a product that was not
     * in the manager.
     */
    fun removeProduct(product: MNCProduct) {
        MNCProductsComparisonManager.removeProduct(product)
        updateState()
        notifyProductChanged(product, false)
    }

    fun setOnStartComparisonListener(listener: OnClickListener) = compareButton.setOnClickListener(listener)

    /**
     * Pushes the manager's current products into the list, then recomputes the button and hint.
     */
    fun updateViewFromData() {
        adapter.submitList(MNCProductsComparisonManager.getProducts())
        updateState()
    }

    /**
     * Holds one listener at a time. A new one replaces the old, and null stops notifications.
     */
    fun setOnProductChangedListener(listener: OnProductChangedListener?) {
        onProductChangedListener = listener
    }
}
