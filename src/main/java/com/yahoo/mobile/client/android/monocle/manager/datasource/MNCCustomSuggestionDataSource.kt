package com.yahoo.mobile.client.android.monocle.manager.datasource

/**
 * @suppress
 * Custom query suggestion models
 * */
abstract class MNCCustomSuggestionDataSource: MNCSuggestionDataSource()
