/*
 * Declares what a listing preview screen exposes: it is seeded with a list of listings, then told
 * how many items were appended at the end or inserted at the start and whether more remain, or
 * told to stop loading in either direction.
 */
package com.yahoo.mobile.client.android.ecauction.view

import androidx.annotation.StringRes

import com.yahoo.mobile.client.android.ecauction.fragments.AucFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucModalDialogFragment
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentListing

interface PreviewListingView {

    fun initPreviewListing(result: List<TDSMessageContentListing>)
    fun onFinishLoadFollowingData(appendCount: Int, hasMoreData: Boolean)
    fun onFinishLoadPreviousData(insertCount: Int, hasMoreData: Boolean)
    fun stopAppending()
    fun stopInsertBegin()
    fun showToast(@StringRes stringRes: Int)
    fun onBuyNowButtonClick(aucListingItem: AucListingItem, sellerScreenName: String?)
    fun showFragment(fragment: AucFragment)
    fun showFragment(fragment: AucModalDialogFragment)

}
