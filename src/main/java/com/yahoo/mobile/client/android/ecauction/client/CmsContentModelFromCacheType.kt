/*
 * Gson type token parameterized by this class's own type parameter T.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.google.gson.reflect.TypeToken

class CmsContentModelFromCacheType<T> : TypeToken<T>()
