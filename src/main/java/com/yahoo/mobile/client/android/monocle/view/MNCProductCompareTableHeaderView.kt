/*
 * Header cell for one product in a compare table, showing its image, title, price, mask text and
 * close and like buttons. The like button is kept in sync through LikeStateManager. The view
 * registers as a listener for the current product id only while it is attached. setData swaps that
 * registration when the view is already attached, and attach and detach handle the other cases.
 * Like clicks send the button's state to the manager, and onLikeStateChanged applies updates only
 * for the current product.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.fragment.ProductCompareHeader
import com.yahoo.mobile.client.android.monocle.manager.LikeStateManager
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

internal class MNCProductCompareTableHeaderView
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), LikeStateManager.OnLikeStateChangedListener {

    private val imageView: MNCUriImageView
    private val maskView: TextView
    private val titleView: TextView
    private val priceView: TextView
    private val closeButton: MaterialButton
    private val likeButton: MNCLikeButton

    // Stays null until setData. While it is null, like clicks do nothing and attaching registers
    // nothing.
    private var product: MNCProduct? = null

    init {
        inflate(context, R.layout.ymnc_view_product_compare_table_header, this)

        imageView = findViewById(R.id.ymnc_table_header_product_image)
        maskView = findViewById(R.id.ymnc_table_header_product_mask)
        titleView = findViewById(R.id.ymnc_table_header_product_title)
        priceView = findViewById(R.id.ymnc_table_header_product_price)
        closeButton = findViewById(R.id.ymnc_table_header_close_button)

        likeButton = findViewById<MNCLikeButton>(R.id.ymnc_table_header_like_button).apply {
            setOnClickListener {
                val product = this@MNCProductCompareTableHeaderView.product ?: return@setOnClickListener
                // Sends the button's liked state as read at the moment of the click.
                LikeStateManager.updateLikeState(product.id, product, likeButton.isLiked())
            }
        }
    }

    // Builds a new array on each access. No click listener is set on closeButton in this class.
    val clickableViews: Array<View>
        get() = arrayOf(
            closeButton,
            likeButton
        )

    val isLiked: Boolean
        get() = likeButton.isLiked()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration happens on attach. A product given by setData while already attached
        // is registered by setData itself.
        product?.let { product ->
            LikeStateManager.registerListener(product.id, this)
            LikeStateManager.loadLikeState(product.id, product)
        }
    }

    override fun onDetachedFromWindow() {
        product?.let { product ->
            LikeStateManager.unregisterListener(product.id, this)
        }
        super.onDetachedFromWindow()
    }

    override fun onLikeStateChanged(stateId: String, isLiked: Boolean) {
        // Drops updates for any other id, such as one from a product this view showed before.
        if (product?.id != stateId) { return }
        likeButton.setLiked(isLiked)
    }

    fun setData(data: ProductCompareHeader) {
        // The old id must be unregistered before product is replaced, or this view would stay
        // registered under it. When the view is detached, nothing is registered, so nothing is
        // removed.
        if (isAttachedToWindow) product?.let { LikeStateManager.unregisterListener(it.id, this) }
        product = data.product
        if (isAttachedToWindow) {
            LikeStateManager.registerListener(data.product.id, this)
            LikeStateManager.loadLikeState(data.product.id, data.product)
        }
        data.product.apply {
            imageView.loadImage(getDefaultImageUrl())
            titleView.text = getTitle()
        }
        // Price and mask text are filled by the presenters that come with the data.
        data.pricePresenter.bindTo(priceView)
        data.maskPresenter.bindTo(maskView)
    }

}
