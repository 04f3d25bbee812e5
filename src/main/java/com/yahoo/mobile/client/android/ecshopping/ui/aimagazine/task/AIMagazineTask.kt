/*
 * Fetches fashion banners through the content repository on an IO thread and turns them into a
 * one-element list holding a pic-collage UI model. A null or empty banner list and any error in
 * the chain both end as an empty list, so subscribers get an empty list in place of an error.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.task

import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineFashionBanners
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingAPIClient
import com.yahoo.mobile.client.android.ecshopping.task.Task
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.repository.AIMagazineContentRepositoryImpl
import com.yahoo.mobile.client.android.ecshopping.uimodels.AIMagazinePicCollagesUIModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.util.Collections

import kotlinx.coroutines.rx2.rxSingle

class AIMagazineTask : Task<List<DiffAbleUiModel>> {
    override fun getResult(): Observable<List<DiffAbleUiModel>> {
        // rxSingle runs the suspending repository call inside a coroutine and emits its result
        // once as a Single.
        return rxSingle {
            val repo = AIMagazineContentRepositoryImpl.getInstance(
                ECShoppingAPIClient.getInstance().graphQLService,
                ECShoppingAPIClient.getInstance().prismService
            )
            AIMagazineFashionBanners(
                fashionBanners = repo.getFashionBanners()
            )
        }
            .subscribeOn(Schedulers.io())
            .map { aiMagazineFashionBanners ->
                if (aiMagazineFashionBanners.fashionBanners.isNullOrEmpty()) {
                    // Returning early avoids building a collage model with no banners.
                    return@map emptyList<DiffAbleUiModel>()
                }
                listOf(
                    AIMagazinePicCollagesUIModel.fromDataModel(aiMagazineFashionBanners.fashionBanners)
                )
            }
            .onErrorReturnItem(
                Collections.emptyList()
            ).toObservable()
    }
}
