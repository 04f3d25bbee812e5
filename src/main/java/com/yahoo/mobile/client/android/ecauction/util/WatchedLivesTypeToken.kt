package com.yahoo.mobile.client.android.ecauction.util

import com.google.gson.reflect.TypeToken

/**
 * Type token of watched lives.
 */
class WatchedLivesTypeToken : TypeToken<HashMap<String, Long>>()
