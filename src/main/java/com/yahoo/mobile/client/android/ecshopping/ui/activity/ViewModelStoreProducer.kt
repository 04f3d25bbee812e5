/*
 * Supplies the activity's view-model store on demand and reads it again on each call.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProducer(private val activity: ComponentActivity) : (() -> ViewModelStore) {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
