/*
 * Carries the Q&A page type, the listing and its optional seller info as one value passed when
 * navigating to a Q&A detail list.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import com.yahoo.mobile.client.android.ecauction.fragments.AucListingQAItemDialogFragment
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo

data class AucQnaDetailListNavArgumentUiModel(
    val qnaPageType: AucListingQAItemDialogFragment.QAPageType,
    val listingItem: AucListingItem,
    val sellerInfo: ECSellerInfo?
)
