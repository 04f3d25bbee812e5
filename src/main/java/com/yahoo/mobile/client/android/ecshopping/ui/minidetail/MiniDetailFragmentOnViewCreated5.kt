/*
 * Hands each list it is invoked with to the mini-detail list adapter via submitList, so it can
 * serve as a plain (List) -> Unit callback.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.adapter.MiniDetailListAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.MiniDetailUiModel

private class MiniDetailFragmentOnViewCreated5(
    private val miniDetailAdapter: MiniDetailListAdapter,
) : (List<MiniDetailUiModel>) -> Unit {

    override fun invoke(list: List<MiniDetailUiModel>) {
        miniDetailAdapter.submitList(list)
    }
}
