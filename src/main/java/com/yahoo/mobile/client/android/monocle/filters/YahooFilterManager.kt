package com.yahoo.mobile.client.android.monocle.filters

/**
 * Uses a new DefaultFilterDialogPresenter with no overrides, and passes null as the third
 * argument.
 */
class YahooFilterManager : FilterManager(YahooDialogInitializer, DefaultFilterDialogPresenter(), null)
