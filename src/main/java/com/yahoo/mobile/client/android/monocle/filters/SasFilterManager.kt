package com.yahoo.mobile.client.android.monocle.filters

/**
 * Pairs the Sas initializer and presenter.
 */
class SasFilterManager : FilterManager(SasDialogInitializer, SasDialogPresenter)
