/*
 * Pairs a read-only filter list with a mutable dirty flag that starts out false.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.ecstore.listener.StoFeedFilter

class StoreFeedFilterBarItem(
    val filters: List<StoFeedFilter>,
    var isDirty: Boolean = false
)
