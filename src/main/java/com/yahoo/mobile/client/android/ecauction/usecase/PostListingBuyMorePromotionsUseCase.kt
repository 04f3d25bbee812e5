/*
 * Builds one display string that describes the repository's buy-more promotions. Each promotion
 * becomes a phrase from localised start, middle and end strings around its quantity and formatted
 * price. The phrases are joined with "、", and the string is rebuilt at construction and on each
 * refreshData call.
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.repository.AucPostMainScreenRepository
import com.yahoo.mobile.client.android.ecauction.util.format
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class PostListingBuyMorePromotionsUseCase(
    private val repository: AucPostMainScreenRepository
) {

    var data by mutableStateOf<String?>(null)
        private set

    /**
     * Runs refreshData at construction, so data is filled before any caller reads it.
     */
    init {
        refreshData()
    }

    fun refreshData() {
        // A null promotion list leaves data null. An empty list gives "".
        data = repository.buyMorePromotions?.joinToString("、") {
            // A missing or non-numeric price throws IllegalStateException, which aborts the whole
            // refresh and leaves the previous data in place.
            val price = checkNotNull(it.price?.toDoubleOrNull()) {
                "invalid promotion price"
            }

            string(R.string.auc_mainpost_multi_qty_promotion_config_row_desc_start)
                .plus(it.quantity)
                .plus(string(R.string.auc_mainpost_multi_qty_promotion_config_row_desc_middle))
                .plus(price.format())
                .plus(string(R.string.auc_mainpost_multi_qty_promotion_config_row_desc_end))
        }
    }
}
