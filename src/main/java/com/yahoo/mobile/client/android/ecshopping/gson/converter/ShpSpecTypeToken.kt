/*
 * Holds the generic type List<ShpSubProductDetails> so that Gson can parse a JSON array into that
 * list type at runtime.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpSubProductDetails

internal class ShpSpecTypeToken : TypeToken<List<ShpSubProductDetails>>()
