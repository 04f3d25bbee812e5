/*
 * Filters materialized product detail notifications, passing value and error notifications and
 * dropping the completion notification.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import io.reactivex.Notification
import io.reactivex.functions.Predicate

private object OnNextOrErrorPredicate : Predicate<Notification<ECProductDetail>> {
    override fun test(it: Notification<ECProductDetail>): Boolean {
        return it.isOnNext || it.isOnError
    }
}
