/*
 * Keeps a product view's like button in step with LikeStateManager. While attached, the view
 * listens for the current product's id only. setData and onAttachedToWindow register and load the
 * state, and onDetachedFromWindow unregisters. Button clicks report the state to the manager.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.manager.LikeStateManager
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class ProductConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), LikeStateManager.OnLikeStateChangedListener {

    private val likeButtonId: Int

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProductConstraintLayout)
        try {
            // getResourceId yields 0 when the attribute is absent, so any layout using this view
            // must set productLikeButtonId or construction throws.
            likeButtonId = typedArray.getResourceId(R.styleable.ProductConstraintLayout_productLikeButtonId, 0)
            if (likeButtonId == 0) {
                throw IllegalStateException("productLikeButtonId is invalid")
            }
        } finally {
            // Recycling in finally returns the TypedArray even when the id check throws.
            typedArray.recycle()
        }
    }

    /**
     * The lookup runs on first access and its result, including null, is cached for the view's
     * lifetime.
     */
    private val likeButton: MNCLikeButton? by lazy {
        findViewById<MNCLikeButton>(likeButtonId)?.apply {
            setOnClickListener {
                // Clicks do nothing until setData has supplied a product.
                product?.let { product ->
                    LikeStateManager.updateLikeState(product.id, product, isLiked())
                }
            }
        }
    }

    private var product: MNCProduct? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Touching the lazy property here resolves the button and installs its click listener once
        // children exist.
        likeButton
        product?.apply {
            LikeStateManager.registerListener(id, this@ProductConstraintLayout)
            LikeStateManager.loadLikeState(id, this)
        }
    }

    override fun onDetachedFromWindow() {
        product?.also { product ->
            LikeStateManager.unregisterListener(product.id, this)
        }
        super.onDetachedFromWindow()
    }

    override fun onLikeStateChanged(stateId: String, isLiked: Boolean) {
        // Callbacks for other ids are dropped, as are all callbacks while no product is set, since
        // product?.id is then null.
        if (stateId != product?.id) {
            return
        }
        likeButton?.apply {
            setLiked(isLiked)
        }
    }

    fun setData(product: MNCProduct) {
        val oldProduct = this.product
        this.product = product
        // When detached, only the field changes, and onAttachedToWindow registers later; the old
        // id is unregistered first so a reused view stops reacting to the previous product.
        if (isAttachedToWindow) {
            oldProduct?.let { LikeStateManager.unregisterListener(it.id, this) }
            LikeStateManager.registerListener(product.id, this)
            LikeStateManager.loadLikeState(product.id, product)
        }
    }
}
