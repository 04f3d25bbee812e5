/*
 * Holds a store together with the related-store collection recommended from it; both fields are
 * read-only.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import com.yahoo.mobile.client.android.ecstore.models.ECRelatedStoreCollection
import com.yahoo.mobile.client.android.ecstore.models.ECStore

class StoSimilarStoreData(val recommendSourceStore: ECStore, val relatedStoreCollection: ECRelatedStoreCollection)
