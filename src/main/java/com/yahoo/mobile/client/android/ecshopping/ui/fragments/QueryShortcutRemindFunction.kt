/*
 * Wraps a store's shortcut-remind lookup as a function from Long to a single source, so it can be
 * chained in a reactive pipeline.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import com.yahoo.mobile.client.android.ecshopping.models.store.ESStore
import com.yahoo.mobile.client.android.ecshopping.sql.StoreShortcutRemindManager
import com.yahoo.mobile.client.android.ecshopping.sql.model.StoreShortcutRemind
import io.reactivex.SingleSource

/**
 * Get shortcut remind logs for [store].
 */
class QueryShortcutRemindFunction(
    private val store: ESStore
) : (Long) -> SingleSource<out StoreShortcutRemind> {

    /**
     * The incoming id is ignored; the query always uses the captured store's id.
     */
    override fun invoke(id: Long) =
        StoreShortcutRemindManager.queryStoreShortcutRemind(store.storeId)
}
