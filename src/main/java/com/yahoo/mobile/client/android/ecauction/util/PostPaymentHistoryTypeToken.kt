package com.yahoo.mobile.client.android.ecauction.util

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.ECPaymentPickerItem

/**
 * Type token of last use payment history.
 */
class PostPaymentHistoryTypeToken : TypeToken<ECPaymentPickerItem>()
