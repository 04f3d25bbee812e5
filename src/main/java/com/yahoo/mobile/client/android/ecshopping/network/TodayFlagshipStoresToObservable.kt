/*
 * Turns a brand list into an Observable that emits each store in list order and then completes; an
 * empty list completes without emitting anything.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.TodayFlagshipStore
import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * Emit every [TodayFlagshipStore] of the list
 */
private val TodayFlagshipStoresToObservable: (List<TodayFlagshipStore>) -> ObservableSource<out TodayFlagshipStore> = fun (brands: List<TodayFlagshipStore>): ObservableSource<out TodayFlagshipStore> {
    return Observable.fromIterable(brands)
}
