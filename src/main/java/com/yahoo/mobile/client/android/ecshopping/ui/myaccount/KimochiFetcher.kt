/*
 * Mapping function from an ATos value to the Kimochi request obtained from
 * ECShoppingClient.getInstance(), shaped to fit an RxJava flatMap step.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import com.yahoo.mobile.client.android.ecshopping.models.membership.ATos
import com.yahoo.mobile.client.android.ecshopping.models.membership.Kimochi
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient

import io.reactivex.SingleSource

internal object KimochiFetcher : (ATos) -> SingleSource<out Kimochi> {
    /**
     * The ATos argument is ignored; every call invokes getKimochi again.
     */
    override fun invoke(it: ATos): SingleSource<out Kimochi> {
        return ECShoppingClient.getInstance().getKimochi()
    }
}
