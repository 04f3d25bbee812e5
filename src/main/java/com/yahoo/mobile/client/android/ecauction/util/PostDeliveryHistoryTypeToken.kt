package com.yahoo.mobile.client.android.ecauction.util

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.ECDeliveryPickerItem

/**
 * Type token of last use delivery history.
 */
class PostDeliveryHistoryTypeToken : TypeToken<ECDeliveryPickerItem>()
