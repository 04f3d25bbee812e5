package com.yahoo.mobile.client.android.ecauction.util

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.LocationType

/**
 * Type token of [LocationType].
 */
class PostLocationHistoryTypeToken : TypeToken<LocationType>()
