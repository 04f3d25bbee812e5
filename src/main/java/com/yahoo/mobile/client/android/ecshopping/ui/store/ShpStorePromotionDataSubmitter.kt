/*
 * Feeds each PagingData emission into the promotion list adapter, tying the submission to the
 * fragment's view lifecycle rather than the fragment's own.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store

import androidx.paging.PagingData

import com.yahoo.mobile.client.android.ecshopping.ui.booth.adapter.ShpStorePromotionAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStorePromotionItem

/**
 * 将分页数据提交到促销列表 Adapter，并绑定 Fragment 视图的生命周期。
 */
internal class ShpStorePromotionDataSubmitter(
    private val listAdapter: ShpStorePromotionAdapter,
    private val fragment: ShpStorePromotionListFragment
) : Function1<PagingData<ShpStorePromotionItem>, Unit> {
    /** 以 Fragment 视图的生命周期提交分页数据 */
    override fun invoke(data: PagingData<ShpStorePromotionItem>) {
        // viewLifecycleOwner is read on every call, so this must only run while the fragment has a
        // view.
        listAdapter.submitData(
            lifecycle = fragment.viewLifecycleOwner.lifecycle,
            pagingData = data
        )
    }
}
