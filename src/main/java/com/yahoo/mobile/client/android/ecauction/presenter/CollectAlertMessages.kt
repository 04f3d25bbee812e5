package com.yahoo.mobile.client.android.ecauction.presenter

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.collectLatest

internal suspend fun ProducerScope<String>.collectAlertMessages(
    presenter: AucShippingFragmentPresenter
) {
    // The flows are collected one after another; each collectLatest returns only when its flow completes
    presenter.priceAlertFlow().collectLatest { send(it) }
    // Runs only after priceAlertFlow completes; if it never completes, later alerts are never
    // sent.
    presenter.maxTypeCountAlertFlow().collectLatest { send(it) }
    presenter.lowTempTypeAlertFlow().collectLatest { send(it) }
}
