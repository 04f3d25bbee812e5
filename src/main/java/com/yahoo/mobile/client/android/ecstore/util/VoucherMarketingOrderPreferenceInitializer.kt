/*
 * Opens the private SharedPreferences file "app_voucher_order" through PreferenceUtils.context, as
 * a no-argument function returning that store.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.content.Context
import android.content.SharedPreferences

internal object VoucherMarketingOrderPreferenceInitializer : (() -> SharedPreferences) {
    override fun invoke(): SharedPreferences =
            PreferenceUtils.context.getSharedPreferences("app_voucher_order", Context.MODE_PRIVATE)
}
