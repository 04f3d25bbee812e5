/*
 * Filter that passes only counts greater than zero, dropping zero and negatives.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import io.reactivex.functions.Predicate

private object PositiveCount : Predicate<Int> {
    override fun test(t: Int): Boolean = t > 0
}
