/*
 * Adapts the view model as a one-argument callback: a tapped breadcrumb's NevecCategory goes
 * straight to onBreadCrumbSelected, unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostCategoryPickerFragmentViewModel

internal class BreadCrumbSelected(
    private val viewModel: AucPostCategoryPickerFragmentViewModel
) : Function1<NevecCategory, Unit> {

    override fun invoke(it: NevecCategory) {
        viewModel.onBreadCrumbSelected(it)
    }
}
