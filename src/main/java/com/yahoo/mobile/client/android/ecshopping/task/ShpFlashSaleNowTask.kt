/*
 * Turns the repository's flash-sale activities into at most one section model. Activities that
 * have already ended are dropped, and the first remaining activity gets a trailing "more" entry
 * that previews the next one. All remaining activities go into one wrapper, and nothing is
 * returned when none is still running.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.repository.ShpFlashSaleActivitiesRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleNowActivityUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleNowMoreItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleNowUiModel

class ShpFlashSaleNowTask constructor(private val flashSaleActivitiesRepository: ShpFlashSaleActivitiesRepository) : ShpTask<List<ShpFlashSaleNowUiModel>> {

    override suspend fun load(): List<ShpFlashSaleNowUiModel> {
        val now = System.currentTimeMillis()
        val flashSaleActivityUiModels: List<ShpFlashSaleNowActivityUiModel> = flashSaleActivitiesRepository.getFlashSaleNowActivity(2)
        val validFlashSaleActivityUiModels: MutableList<ShpFlashSaleNowActivityUiModel> = mutableListOf()
        for (activityUiModel: ShpFlashSaleNowActivityUiModel in flashSaleActivityUiModels) {
            // An activity is kept only while its end time is strictly after now, so one ending at
            // this exact millisecond is dropped.
            if (now < activityUiModel.endTime!!) {
                validFlashSaleActivityUiModels.add(activityUiModel)
            }
        }
        // Example: fetched A (ended), B, C leaves B and C, so B's products gain an entry carrying
        // C's image and start text, with B's id.
        if (validFlashSaleActivityUiModels.size > 1) { // has next Flash Sale At
            validFlashSaleActivityUiModels[0].apply {
                val moreItemUiModel = ShpFlashSaleNowMoreItemUiModel(validFlashSaleActivityUiModels[1].moreSalesImageUrl).apply {
                    this.activityId = validFlashSaleActivityUiModels[0].id ?: ""
                    this.startTimeI13NText = validFlashSaleActivityUiModels[1].startTimeI13NText
                }
                this.products.add(moreItemUiModel)
            }
        }
        return if (validFlashSaleActivityUiModels.isEmpty()) {
            emptyList()
        } else {
            listOf(ShpFlashSaleNowUiModel().apply {
                flashSaleItemUiModels.addAll(validFlashSaleActivityUiModels)
            })
        }
    }
}
