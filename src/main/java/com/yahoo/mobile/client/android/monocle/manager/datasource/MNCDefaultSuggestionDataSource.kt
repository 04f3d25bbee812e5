package com.yahoo.mobile.client.android.monocle.manager.datasource

/**
 * @suppress
 * Default query suggestion models
 * */
abstract class MNCDefaultSuggestionDataSource: MNCSuggestionDataSource()
