package com.yahoo.mobile.client.android.ecauction.fragments

/**
 * The bidding panel under the name its extracted handlers use.
 */
typealias AucBiddingPanel2DialogFragment = AucBiddingPanelDialogFragmentV2
