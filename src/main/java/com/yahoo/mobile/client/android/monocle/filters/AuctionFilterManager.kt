package com.yahoo.mobile.client.android.monocle.filters

/**
 * Auction filtering is wired with its own initializer and presenter.
 */
class AuctionFilterManager : FilterManager(
    AuctionDialogInitializer,
    AuctionDialogPresenter
)
