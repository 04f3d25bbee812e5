package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.models.ECTrophyEvaluationRequest
import com.yahoo.mobile.client.android.ecstore.models.StoTrophyEvaluationRequest
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel
import com.yahoo.mobile.client.android.ecstore.search.StoSearchDataModel
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.StoFilterDataModel

/**
 * The older search model in the form the current client takes. The strategy is not carried over:
 * the client sets its own before searching. Enum values are matched by name.
 */
internal fun ECSearchDataModel.toStoSearchDataModel(): StoSearchDataModel {
    val model = this
    return StoSearchDataModel().apply {
        searchKeyword = model.searchKeyword
        categoryIdList = model.categoryIdList
        storeIdList = model.storeIdList
        storeCategoryId = model.storeCategoryId
        filterDataModel = model.filterDataModel?.toStoFilterDataModel()
        sourceType = StoSearchDataModel.SourceType.valueOf(model.sourceType.name)
        isEnableAdultFilter = when (model.isEnableAdultFilter) {
            ECSearchDataModel.AdultFilterType.ALL -> StoSearchDataModel.AdultFilterType.ALL
            ECSearchDataModel.AdultFilterType.IFINADULTCATEGORY -> StoSearchDataModel.AdultFilterType.IF_IN_ADULT_CATEGORY
            else -> StoSearchDataModel.AdultFilterType.NONE
        }
        count = model.count
        start = model.start
        expiredTimeStart = model.expiredTimeStart
        expiredTimeEnd = model.expiredTimeEnd
        includeAds = model.includeAds
        voucherFilterType = StoSearchDataModel.VoucherFilterType.valueOf(model.voucherFilterType.name)
    }
}

private fun FilterDataModel.toStoFilterDataModel(): StoFilterDataModel = StoFilterDataModel(
    minRange = minRange,
    maxRange = maxRange,
    cityId = cityId,
    zipCodeList = zipCodeList,
    filters = filters?.map { StoFilterDataModel.FilterType.valueOf(it.name) }?.toSet(),
    storeIds = storeIds,
    minPrice = minPrice,
    maxPrice = maxPrice,
    mode = StoFilterDataModel.Mode.values().getOrNull(mode),
    currentTab = currentTab?.let { tab -> StoFilterDataModel.TabType.values().find { it.name == tab.name } },
    sortType = sortType?.let { StoFilterDataModel.SortType.valueOf(it.name) },
    inStoreSortType = inStoreSortType?.let { StoFilterDataModel.InStoreSortType.valueOf(it.name) }
)

/**
 * The older trophy request in the form the current client takes. The request is sent as JSON, so
 * the fields carry over as they are.
 */
internal fun ECTrophyEvaluationRequest.toStoTrophyEvaluationRequest(): StoTrophyEvaluationRequest =
    StoTrophyEvaluationRequest(
        actions = actions.map { action ->
            StoTrophyEvaluationRequest.Action(
                action.action,
                action.oldMeta.map { StoTrophyEvaluationRequest.Meta(it.name, it.value) },
                action.newMeta.map { StoTrophyEvaluationRequest.Meta(it.name, it.value) }
            )
        },
        snapshotId = snapshotId
    )
