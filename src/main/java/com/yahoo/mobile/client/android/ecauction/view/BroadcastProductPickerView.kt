/*
 * Lets a product picker report the picked url and title, track a nullable current selection, and
 * close.
 */
package com.yahoo.mobile.client.android.ecauction.view

import com.yahoo.mobile.client.android.monocle.model.MNCProduct

interface BroadcastProductPickerView {

    fun closeFragment()

    fun notifyProductPicked(url: String, title: String)

    fun onSelectedProductChanged(product: MNCProduct?)
}
