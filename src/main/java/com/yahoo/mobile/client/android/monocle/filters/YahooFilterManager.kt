package com.yahoo.mobile.client.android.monocle.filters

/**
 * Uses a new DefaultFilterDialogPresenter with no overrides.
 */
class YahooFilterManager : FilterManager(YahooDialogInitializer, DefaultFilterDialogPresenter())
