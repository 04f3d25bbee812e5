/*
 * Loads repurchase products on the IO scheduler and wraps the valid ones into a single
 * RepurchaseProductsUiModel. The result is a one-item list, or an empty list when no product is
 * valid or the request fails. This way the section disappears instead of erroring.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECRepurchaseProduct
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.MyAccountRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.RepurchaseProductsUiModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class MyAccountRepurchaseProductsTask(private val myAccountRepository: MyAccountRepository) : Task<List<DiffAbleUiModel>> {

    override fun getResult(): Observable<List<DiffAbleUiModel>> {

        return myAccountRepository.getRepurchaseProducts()
            .subscribeOn(Schedulers.io())
            .map<List<DiffAbleUiModel>> {
                val validRepurchaseProducts = ArrayList<ECRepurchaseProduct>()

                it.products.forEach { product ->
                    if (product.isValid) {
                        validRepurchaseProducts.add(product)
                    }
                }

                // All valid products go into one model. For example, three products with two valid
                // give one item holding those two.
                if (validRepurchaseProducts.isNotEmpty()) {
                    listOf(
                        RepurchaseProductsUiModel.fromDataModel(validRepurchaseProducts)
                    )
                } else {
                    listOf()
                }
            }
            .onErrorReturnItem(listOf())
            .toObservable()
    }
}
