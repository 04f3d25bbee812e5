/*
 * Supplies view-model creation extras from an optional producer or from the activity's defaults.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProducer(
        private val extrasProducer: (() -> CreationExtras)?,
        private val activity: ComponentActivity
) : (() -> CreationExtras) {

    override fun invoke(): CreationExtras {
        // The defaults apply only when no producer was given, because a given producer always
        // returns non-null extras.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
