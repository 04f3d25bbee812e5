/*
 * Lets any value call toJson directly; serialization is delegated to GsonUtils.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

import com.google.gson.Gson
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry

fun Any.toJson(gson: Gson = ECSuperGsonRegistry.gson): String {
    return GsonUtils.toJson(this, gson)
}
