package com.yahoo.mobile.client.android.monocle.filters

/**
 * Pairs the Store initializer with a DefaultFilterDialogPresenter that has no overrides.
 */
class StoreFilterManager : FilterManager(StoreDialogInitializer, DefaultFilterDialogPresenter())
