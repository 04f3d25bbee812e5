/*
 * Holds the single product chosen in a broadcast product picker; it stays null until one is set.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class BroadcastProductPickerStore {
    var selectedProduct: MNCProduct? = null
}
