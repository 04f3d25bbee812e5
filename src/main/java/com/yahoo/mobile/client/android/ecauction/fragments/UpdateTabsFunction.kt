/*
 * Function object that forwards each list of view-model tab components to the booth fragment's
 * updateTabs, which receives it unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.viewmodel.AucBoothFragmentViewModel

internal class UpdateTabsFunction(private val fragment: AucBoothFragment) :
    (List<AucBoothFragmentViewModel.TabComponent>) -> Unit {

    override fun invoke(p1: List<AucBoothFragmentViewModel.TabComponent>) {
        fragment.updateTabs(p1)
    }
}
