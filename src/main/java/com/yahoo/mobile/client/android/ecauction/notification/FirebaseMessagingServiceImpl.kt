/*
 * Registers the Firebase messaging service with the shared ECMix base class, giving it the Auction
 * host property.
 */
package com.yahoo.mobile.client.android.ecauction.notification

import android.annotation.SuppressLint
import com.yahoo.mobile.client.android.libs.ecmix.core.notification.ECMixFirebaseMessagingService
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
class FirebaseMessagingServiceImpl : ECMixFirebaseMessagingService(
    hostProperty = ECSuperProperty.Auction
)
