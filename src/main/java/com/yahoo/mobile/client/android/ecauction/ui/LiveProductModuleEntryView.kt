/*
 * A card that shows the image and price of one live-stream listing. The listing it holds is set
 * only through bindData, which ignores null, so a view keeps its last listing until a non-null one
 * arrives. The initialize and update methods choose which listing to bind, either the first in a
 * list or the one that matches what is already shown.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.util.extension.isSameListing
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.ecmix.utils.price

class LiveProductModuleEntryView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    private val productImgIv: ECSuperImageView
    private val priceTv: TextView
    var liveListing: ECLiveListing? = null
        private set

    init {
        val view = inflate(context, R.layout.auc_live_module_product_entry, this)
        productImgIv = view.findViewById(R.id.iv_product_img)
        priceTv = view.findViewById(R.id.tv_price)
    }

    /**
     * A null listing leaves the current image, price and liveListing unchanged.
     */
    fun bindData(liveListing: ECLiveListing?) {
        if (liveListing == null) {
            return
        }

        this.liveListing = liveListing
        productImgIv.load(liveListing.firstImageCrop01Url)
        priceTv.text = liveListing.price.price()
    }

    fun initialize(liveListings: List<ECLiveListing>) {
        bindData(liveListings.firstOrNull())
    }

    /**
     * Rebinds only when isSameListing matches the given listing with the one shown; other listings
     * are ignored, so this refreshes data but never switches products.
     */
    fun updateProduct(liveListing: ECLiveListing?) {
        if (this.liveListing.isSameListing(liveListing)) {
            bindData(liveListing)
        }
    }

    /**
     * With nothing bound yet, falls back to the first listing in the list. Otherwise it rebinds
     * the matching entry, and if there is no match the view is left as it was.
     */
    fun updateSelectedProduct(liveListings: List<ECLiveListing>) {
        if (liveListing == null) {
            initialize(liveListings)
            return
        }

        liveListings.firstOrNull { liveListing.isSameListing(it) }?.let {
            bindData(it)
        }
    }
}
