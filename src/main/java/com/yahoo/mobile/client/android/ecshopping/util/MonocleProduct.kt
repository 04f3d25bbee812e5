/*
 * Finds the MNCProductStatus whose value equals this product's status upper-cased in the default
 * locale, else null.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCProductStatus
import java.util.Locale

fun MNCProduct.getProductStatus(): MNCProductStatus? = MNCProductStatus.values().find {
    status?.uppercase(Locale.getDefault()) == it.value
}
