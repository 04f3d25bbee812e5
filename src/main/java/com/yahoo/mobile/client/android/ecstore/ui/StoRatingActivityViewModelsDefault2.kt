/*
 * Lazily supplies the activity's ViewModelStore, reading the property each time it is invoked.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class StoRatingActivityViewModelsDefault2(private val activity: ComponentActivity) : () -> ViewModelStore {
                override fun invoke(): ViewModelStore = activity.viewModelStore
            }
