/*
 * Wraps a single store object under the store field for parsing.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class ShpStoreResponse {
    var store: ShpStore? = null
}
