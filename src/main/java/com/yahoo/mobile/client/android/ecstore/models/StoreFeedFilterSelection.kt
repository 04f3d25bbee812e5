package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.ecstore.listener.IFilter

/**
 * The filter picked in the store feeds, kept as the feed list's filter row.
 */
class StoreFeedFilterSelection(val filter: IFilter)
