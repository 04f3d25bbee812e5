package com.yahoo.mobile.client.android.ecauction.util

import com.google.gson.reflect.TypeToken

/**
 * Booth coupon alert dialog display type token. Value: long.
 */
class BoothCouponAlertDialogDisplayTypeToken : TypeToken<MutableMap<String, Long>>()
