/*
 * Supplies the activity's default ViewModel factory on demand, reading it at each call rather than
 * capturing it.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class StoRatingActivityViewModelsDefault1(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
                override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
            }
