/*
 * Renders a row with a result message and a search button. The constructor registers only the
 * button with eventHub as clickable, not the whole row. bindTo picks both the message and the
 * button label from whether the search condition is in a category or cluster.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class SellerBackGlobalViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    parent.inflateItemView(R.layout.ymnc_item_srp_seller_back_global)
) {
    private val globalResult: TextView by lazy { itemView.findViewById(R.id.ymnc_seller_global_result_count) }
    private val backGlobalButton: MaterialButton by lazy { itemView.findViewById(R.id.ymnc_seller_global_search_button) }

    init {
        eventHub(this) {
            setClickableViews(backGlobalButton)
        }
    }

    fun bindTo(conditionData: MNCSearchConditionData, product: MNCProduct) {
        // When isInCategoryOrCluster is true the message uses ymnc_store_backfill_with_category,
        // otherwise ymnc_store_backfill_without_category. Either one is formatted with the product
        // description, and orEmpty turns a null description into an empty string.
        globalResult.text = string(
            if (conditionData.isInCategoryOrCluster) R.string.ymnc_store_backfill_with_category
            else R.string.ymnc_store_backfill_without_category,
            product.getDescription().orEmpty()
        )

        // The label follows the same flag: true gives ymnc_search_global_all_in_store and false
        // gives ymnc_search_global_all, so the message and the button always match.
        backGlobalButton.text = if (conditionData.isInCategoryOrCluster) string(R.string.ymnc_search_global_all_in_store)
        else string(R.string.ymnc_search_global_all)

    }

}
