/*
 * Contract for delegates that build a promo's result on demand.
 */
package com.yahoo.mobile.client.android.ecauction.fragments.floataction

interface AucThemePromoModuleTaskInterface<T> {
    @Throws(InterruptedException::class)
    fun execute() : T ?
}
