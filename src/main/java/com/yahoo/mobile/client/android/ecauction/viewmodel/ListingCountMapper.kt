/*
 * RxJava map step that turns a search result into its total field, typed as a nullable count.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult

import io.reactivex.functions.Function

internal object ListingCountMapper : Function<MNCSearchResult, Int?> {
    override fun apply(it: MNCSearchResult) = it.total
}
