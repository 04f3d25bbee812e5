/*
 * Turns a JSON string into a SnapupSellingReminderSubscription using GsonUtils with the Gson
 * instance from ECSuperGsonRegistry, so the shared configuration there applies instead of a
 * default Gson.
 */
package com.yahoo.mobile.client.android.ecstore.util

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecstore.models.SnapupSellingReminderSubscription
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils

/**
 * The function type allows a null result, but invoke narrows its return to non-null, so callers
 * through this object always receive a subscription.
 */
internal object SnapupSellingReminderSubscriptionParser :
        (String) -> SnapupSellingReminderSubscription? {

    // Falls back to an empty subscription when the stored JSON cannot be parsed
    override fun invoke(it: String): SnapupSellingReminderSubscription {
        // The anonymous TypeToken hands Gson the target type; a null result from fromJson becomes
        // a freshly constructed empty subscription.
        return GsonUtils.fromJson<SnapupSellingReminderSubscription>(
                it,
                object : TypeToken<SnapupSellingReminderSubscription>() {},
                ECSuperGsonRegistry.gson
        ) ?: SnapupSellingReminderSubscription()
    }
}
