/*
 * Shows a product's detail HTML in a web view inside a RecyclerView row, then fixes the web view's
 * height once the page has loaded. The init block sets the web view to fit wide content and allow
 * pinch zoom without on-screen controls. It also registers a listener whose page-start and
 * page-finish callbacks toggle isPageFinished, and updateFixedHeight checks that flag before it
 * changes anything. bindTo starts each load. The secondary constructor gives the new root the
 * parent's lifecycle owner, so the page-finish callback can find a coroutine scope for its delayed
 * height update.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.fragment.app.findFragment
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemProductDetailBinding
import com.yahoo.mobile.client.android.ecstore.models.ItemPageProduct
import com.yahoo.mobile.client.android.ecstore.ui.StoProductDetailContainer
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoItemPageFragment
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils
import com.yahoo.mobile.client.android.ecstore.webview.StoShouldOverrideUrlLoadingHelper
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.webview.ECSuperWebViewEventListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * ViewHolder showing the product detail HTML of an [ItemPageProduct]
 */
class StoProductDetailViewHolder(
    private val binding: StoItemProductDetailBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Cleared when a load starts and set when it finishes, so a height measured mid-load is never
     * fixed.
     */
    private var isPageFinished = false
    /**
     * Link taps go through this helper; its activity supplier returns null instead of throwing
     * when the item view is not inside a StoItemPageFragment.
     */
    private val shouldOverrideUrlLoadingHelper =
        StoShouldOverrideUrlLoadingHelper(TAG, { runCatching { itemView.findFragment<StoItemPageFragment>().activity }.getOrNull() }, { })

    constructor(parent: ViewGroup) : this(
        StoItemProductDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            .also {
                // Without an owner found up the view tree, onPageFinished has no scope and skips
                // the delayed height update.
                it.root.setViewTreeLifecycleOwner(parent.findViewTreeLifecycleOwner())
            }
    )

    init {
        binding.productDetailWebview.run {
            // Starts the page at 100 percent scale, before overview mode fits it to the width.
            setInitialScale(100)
            settings.run {
                // Set this page display the whole UI
                loadWithOverviewMode = true
                useWideViewPort = true

                // Support Zooming
                builtInZoomControls = true
                displayZoomControls = false
            }

            setEventListener(object : ECSuperWebViewEventListener {
                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    isPageFinished = false
                }

                override fun onPageFinished(view: WebView, url: String) {
                    isPageFinished = true
                    // The coroutine is tied to that owner's lifecycle, so it is cancelled if the
                    // owner is destroyed during the delay.
                    view.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                        delay(500) // After a short duration, let's the height fixed
                        updateFixedHeight(view)
                    }
                }

                override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
                    // Acts only while the height is still WRAP_CONTENT; once one update has fixed
                    // it, later scale changes leave it unchanged.
                    updateFixedHeight(view)
                }

                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    return shouldOverrideUrlLoadingHelper.shouldOverrideUrlLoading(view, url)
                }
            })
        }
    }

    /**
     * A null product or null productDetail loads nothing and leaves the earlier content in the web
     * view.
     */
    fun bindTo(product: ItemPageProduct?) {
        product?.productDetail?.let { productDetail ->
            val htmlContent = StoStringUtils.generateProductDetailHtmlContent(productDetail)
            binding.productDetailWebview.loadHtmlData(htmlContent, StoWebPageType.ProductDetails)
        }
    }

    private fun updateFixedHeight(view: WebView) {
        // A one-time fix: a finished page measured at 2400 px gets height 2400, after which height
        // is no longer WRAP_CONTENT and further calls return early; the cast expects the web
        // view's parent to be a LinearLayout.
        if (isPageFinished && view.measuredHeight > 0 && view.layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            (view.layoutParams as LinearLayout.LayoutParams).run {
                height = view.measuredHeight
                view.layoutParams = this
            }
        }
    }

    /**
     * Forwards to the root container and returns this so it can be chained after construction.
     */
    fun setEventListener(listener: StoProductDetailContainer.EventListener?): StoProductDetailViewHolder {
        binding.root.setEventListener(listener)
        return this
    }

    companion object {
        private const val TAG = "StoProductDetailViewHolder"
    }
}
