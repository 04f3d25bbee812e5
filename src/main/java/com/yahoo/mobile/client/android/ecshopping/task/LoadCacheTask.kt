package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.DummyItem
import io.reactivex.Observable

/**
 * Dummy data source
 * This task is light enough to be run on main thread
 */
class LoadCacheTask : Task<List<DiffAbleUiModel>> {
    /**
     * Emits one DummyItem and completes, without any I/O or scheduler switch.
     */
    override fun getResult(): Observable<List<DiffAbleUiModel>> {
        return Observable.just(listOf(DummyItem()))
    }
}
