/*
 * Loads repurchase products on the IO dispatcher, keeps only those whose isValid is true, and
 * wraps the survivors in a single repurchase row; if none remain, it returns an empty list.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.ShpMyAccountRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpRepurchaseProductsUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShpMyAccountRepurchaseProductsTask(
    private val myAccountRepository: ShpMyAccountRepository
) : ShpTask<List<ShpDiffAbleUiModel>> {

    override suspend fun load(): List<ShpDiffAbleUiModel> =
        runCatching {
            withContext(Dispatchers.IO) {
                myAccountRepository.getRepurchaseProducts()
            }.products.filter {
                it.isValid
            }.let {
                if (it.isNotEmpty()) {
                    listOf(ShpRepurchaseProductsUiModel.fromDataModel(it))
                } else {
                    emptyList()
                }
            }
        }.getOrNull().orEmpty()
}
