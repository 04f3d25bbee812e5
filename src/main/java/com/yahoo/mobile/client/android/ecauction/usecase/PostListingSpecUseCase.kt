/*
 * Builds the multi-spec summary for the post screen from the repository's product. It combines a
 * description from MultiSpecDescParser, a price label and a quantity label, held together as
 * Compose state. refreshData writes it only when the product has both specs and models.
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPostMainScreenState
import com.yahoo.mobile.client.android.ecauction.parser.MultiSpecDescParser
import com.yahoo.mobile.client.android.ecauction.repository.AucPostMainScreenRepository
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class PostListingSpecUseCase(
    private val repository: AucPostMainScreenRepository,
) {
    var data: AucPostMainScreenState.SpecOption? by mutableStateOf(null)
        private set

    private fun getSpecDescription(specs: List<AucPostDataModel.Product.Spec>): String {
        return MultiSpecDescParser(specs).parse()
    }

    private fun getSpecPrice(product: AucPostDataModel.Product): String {
        val (lower, upper) = product.priceRange
        // A range of 100 and 250 gives $100-$250, while equal bounds such as 100 and 100 give
        // $100; ${"$"} yields a literal dollar sign.
        return if (lower != upper) {
            "${"$"}$lower-${"$"}$upper"
        } else {
            "${"$"}$lower"
        }
    }

    private fun getSpecQuantity(product: AucPostDataModel.Product): String {
        // totalAmount is passed as the format argument of the string resource.
        return string(R.string.auc_mainpost_post_spec_quantity, product.totalAmount)
    }

    /**
     * 商品為多規格時
     * 透過 [repository] 中的規格狀態來更新畫面上內容
     */
    fun refreshData() {
        // With no product, or with empty specs or models, data keeps its previous value rather
        // than being cleared.
        val product = repository.product ?: return
        val specs = product.specs
        if (!specs.isNullOrEmpty() && !product.models.isNullOrEmpty()) {
            data = AucPostMainScreenState.SpecOption(
                getSpecDescription(specs),
                getSpecPrice(product),
                getSpecQuantity(product),
            )
        }
    }
}
