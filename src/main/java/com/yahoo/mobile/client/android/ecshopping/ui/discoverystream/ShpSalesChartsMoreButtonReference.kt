package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

/**
 * Function reference for sales charts "MORE" button.
 * Forwards the categories and selected index to the fragment's card more-button handler.
 */
internal class ShpSalesChartsMoreButtonReference(
    private val fragment: ShpDiscoveryStreamContentFragment
) : (List<com.yahoo.mobile.client.android.ecshopping.uimodels.ShpSalesChartsCategoriesUIModel>, Int) -> Unit {
    override fun invoke(
        categoryMenuLists: List<com.yahoo.mobile.client.android.ecshopping.uimodels.ShpSalesChartsCategoriesUIModel>,
        initialSelectedCateId: Int
    ) {
        // Both arguments are passed in the same order and are not checked or changed here,
        // including an empty category list.
        fragment.handleClickOnSalesChartsMoreButtonFromCard(categoryMenuLists, initialSelectedCateId)
    }
}
