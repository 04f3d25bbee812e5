/*
 * Turns one MNCSearchConditionData into boolean flags that decide how an empty search result page
 * is presented. Every flag is computed once at construction, so later changes to the condition
 * data are not seen.
 */
package com.yahoo.mobile.client.android.monocle.view.utils

import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.isFilterChangedExceptSortType

class MNCSrpEmptyViewHelper(conditionData: MNCSearchConditionData) {

    val withKeyword = conditionData.hasKeyword
    val withoutKeyword = withKeyword.not()
    val withCategory = conditionData.isInCategoryOrCluster
    val withoutCategory = withCategory.not()
    val withFilters = conditionData.isFilterChangedExceptSortType()
    val withoutFilters = withFilters.not()
    val withCampaign = conditionData.campaign != null
    val withoutCampaign = withCampaign.not()
    val withNddGroupId = conditionData.nddGroupId != null
    val withoutNddGroupId = withNddGroupId.not()
    var withBarCode = conditionData.barCode != null
    val withoutBarCode = withBarCode.not()
    val withSeller = conditionData.hasSeller
    val withoutSeller = withSeller.not()

    /**
     * For example, keyword plus seller with no category makes searchInBooth true and
     * searchInBoothCategory false.
     */
    val searchInBooth = withSeller && withKeyword

    val searchInBoothCategory = searchInBooth && withCategory

    val searchInCategory = withCategory && withKeyword

    val inBoothHomePage = withSeller && withoutKeyword &&
            withoutCategory && withoutFilters

    val inCategory = withCategory && withoutKeyword

    val inBoothCategory = withCategory && withSeller &&
            withoutKeyword

    val inCampaignHomePage = withCampaign && withoutKeyword &&
            withoutFilters

    /**
     * True only when every kind of search input is absent, including filters other than sort type.
     */
    val isEmptyQuery = withoutKeyword && withoutCampaign &&
            withoutNddGroupId && withoutBarCode && withoutCategory &&
            withoutSeller && withoutFilters

    /**
     * For example, a keyword alone with no seller, category or filters gives true, and that alone
     * turns shouldDisplayEmptyMsgBox false.
     */
    val isNoContent = withoutSeller && withoutCategory &&
            withoutFilters && (withKeyword || withCampaign || withNddGroupId || withBarCode)

    /**
     * The message box requires the UI spec to allow it and no filters. It is also suppressed on
     * booth home, campaign home and plain category pages, and in the no-content case.
     */
    val shouldDisplayEmptyMsgBox = conditionData.uiSpec.isShowEmptyViewMsgBox() &&
            withoutFilters && inBoothHomePage.not() && inCampaignHomePage.not() &&
            inCategory.not() && isNoContent.not()
}
