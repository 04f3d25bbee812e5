package com.yahoo.mobile.client.android.monocle.model

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment

/**
 * The app property whose rules apply to this product: the one its own property maps to, else the
 * property of the running app.
 */
internal fun MNCProduct.getAppProperty(): MNCAppProperty =
    property?.appProperty ?: MonocleEnvironment.appProperty
