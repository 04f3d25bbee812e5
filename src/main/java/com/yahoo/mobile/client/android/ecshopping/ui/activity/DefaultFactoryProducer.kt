/*
 * Lazily supplies the activity's default view-model factory, reading it on each call rather than
 * at construction.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class DefaultFactoryProducer(private val activity: ComponentActivity) : (() -> ViewModelProvider.Factory) {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
