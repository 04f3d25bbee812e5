/*
 * Supplies ViewModel creation extras on each call: the producer's result when a producer was
 * given, otherwise the activity's default extras.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class StoRatingActivityViewModelsDefault3(private val extrasProducer: (() -> CreationExtras)?, private val activity: ComponentActivity)
            : () -> CreationExtras {
                override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
            }
