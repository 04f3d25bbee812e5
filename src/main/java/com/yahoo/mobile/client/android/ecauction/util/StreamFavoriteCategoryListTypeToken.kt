package com.yahoo.mobile.client.android.ecauction.util

import com.google.gson.reflect.TypeToken

/**
 * User favorite Category Id list type token
 */
class StreamFavoriteCategoryListTypeToken : TypeToken<java.util.ArrayList<Int>>()
