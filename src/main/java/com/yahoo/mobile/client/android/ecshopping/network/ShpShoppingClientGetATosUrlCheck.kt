/*
 * Throws IllegalStateException with "isUrlAvailable() is false" unless the given ShpATos reports
 * isUrlAvailable.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpATos

internal suspend fun checkUrlAvailable(it: ShpATos) {
    check(it.isUrlAvailable) { "isUrlAvailable() is false" }
}
