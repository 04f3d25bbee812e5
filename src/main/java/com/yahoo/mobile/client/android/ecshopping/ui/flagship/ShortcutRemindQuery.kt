/*
 * Turns each incoming Long into a query for the shortcut reminder stored under catId, and ignores
 * the Long's value. It fits RxJava operators that take a function returning a SingleSource.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship

import com.yahoo.mobile.client.android.ecshopping.sql.StoreShortcutRemindManager
import com.yahoo.mobile.client.android.ecshopping.sql.model.StoreShortcutRemind
import io.reactivex.SingleSource

internal class ShortcutRemindQuery(private val catId: String) :
    (Long) -> SingleSource<out StoreShortcutRemind> {
    override fun invoke(it: Long): SingleSource<out StoreShortcutRemind> {
        return StoreShortcutRemindManager.queryStoreShortcutRemind(catId)
    }
}
