package com.yahoo.mobile.client.android.ecauction.util

import com.google.gson.reflect.TypeToken

/**
 * Booth coupon alert dialog last timestamp type token. Value: long.
 */
class BoothCouponAlertDialogLastTimestampTypeToken : TypeToken<Map<String, Long>>()
