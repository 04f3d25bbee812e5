/*
 * Holds the promotion header layout and copies header data from ECPromotionProductListDataAdapter
 * into it. Each part is pushed only while its dirty flag is set, and the flag is cleared
 * afterwards, so repeated binds skip unchanged parts.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup

import androidx.annotation.LayoutRes

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.ui.PromotionDetailHeaderLayout
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder

class PromotionHeaderViewHolder(@LayoutRes layoutResId: Int, parent: ViewGroup?) : BaseViewHolder(layoutResId, parent) {

    val headerView: PromotionDetailHeaderLayout = itemView.findViewById(R.id.promotion_header_layout)

    fun bindViewHolder(adapter: ECPromotionProductListDataAdapter) {
        val details = adapter.headerData.promotionDetails
        val store = adapter.headerData.store

        if (adapter.headerData.isCategoriesDirty) {
            // Pushed even when categories is null, unlike details and store below.
            headerView.setPromotionCategories(adapter.headerData.categories, adapter.headerData.categorySelectIndex)
            adapter.headerData.isCategoriesDirty = false
        }

        // When details is null the flag stays set, so a later bind applies the details once they
        // arrive; the same holds for the store.
        if (adapter.headerData.isPromotionDetailsDirty && details != null) {
            headerView.setPromotionDetails(details)
            adapter.headerData.isPromotionDetailsDirty = false
        }

        if (adapter.headerData.isStoreDirty && store != null) {
            // A null iconUrl is passed as an empty string rather than skipped.
            headerView.setStoreIcon(store.iconUrl.orEmpty())
            adapter.headerData.isStoreDirty = false
        }
    }
}
