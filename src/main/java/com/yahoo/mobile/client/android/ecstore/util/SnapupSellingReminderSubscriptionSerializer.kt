/*
 * Turns a SnapupSellingReminderSubscription into a JSON string through the ecmix toJson extension;
 * the parser in this package reads that type back.
 */
package com.yahoo.mobile.client.android.ecstore.util

import com.yahoo.mobile.client.android.ecstore.models.SnapupSellingReminderSubscription
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson

internal object SnapupSellingReminderSubscriptionSerializer :
    (SnapupSellingReminderSubscription) -> String {

    override fun invoke(it: SnapupSellingReminderSubscription): String = it.toJson()
}
