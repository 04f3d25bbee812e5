/*
 * Wraps an MNCProduct, passing through its id, title, category ids, ccode and seller id. It adds
 * ad placement state, a position and a target, that callers set. The ad flags read the product's
 * ad field and are false when it is null.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class SearchSdkProduct(private val mncProduct: MNCProduct) {
    /**
     * Stays 0 until setAdsPosition is called.
     */
    private var adPosition: Int = 0
    private var adsTarget: String? = null

    fun getStoreId(): String? {
        return mncProduct.extra?.seller?.id
    }

    fun getId(): String {
        return mncProduct.id
    }

    fun getCategoryIds(): List<String> {
        return mncProduct.categoryIds
    }

    fun getTitle(): String? {
        return mncProduct.getTitle()
    }

    fun getAdCcode(): String? {
        return mncProduct.ccode
    }

    /**
     * True only after setAdTarget has been given a non-null value.
     */
    fun hasAdsTarget(): Boolean {
        return adsTarget != null
    }

    fun getAdTarget(): String? {
        return adsTarget
    }

    fun setAdTarget(adsTarget: String?) {
        this.adsTarget = adsTarget
    }

    fun setAdsPosition(adPosition: Int) {
        this.adPosition = adPosition
    }

    fun getAdPosition(): Int {
        return adPosition
    }

    fun hasSlingstoneAds(): Boolean {
        return mncProduct.ad != null
    }

    fun isAdsWithHighlight(): Boolean {
        // The inner return exits the function directly, so the ?: false applies only when ad is
        // null.
        return mncProduct.ad?.let {
            return it.isHighlight
        } ?: false
    }

    fun isAdsWithPriority(): Boolean {
        return mncProduct.ad?.let {
            return it.isAD
        } ?: false
    }

    fun isAdsWithHighPriority(): Boolean {
        return mncProduct.ad?.let {
            return it.isTopAD
        } ?: false
    }

    fun getMncProduct(): MNCProduct {
        return mncProduct
    }
}
