package com.yahoo.mobile.client.android.monocle.filters

/**
 * Pairs the Sas initializer and presenter, and passes null as the third argument.
 */
class SasFilterManager : FilterManager(SasDialogInitializer, SasDialogPresenter, null)
