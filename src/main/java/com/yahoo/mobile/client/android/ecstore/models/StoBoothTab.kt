/*
 * Describes a booth tab by its type and title, together with the
 * ECSuperFragmentStateAdapter.FragmentFactory it supplies.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.libs.ecmix.ui.viewpager.ECSuperFragmentStateAdapter

class StoBoothTab(
    val type: Type,
    val title: String,
    val fragmentFactory: ECSuperFragmentStateAdapter.FragmentFactory
) {
    enum class Type {
        MainPage,
        Product,
        PromotionList
    }
}
