/*
 * Subclassing Gson's TypeToken keeps the generic type CmsData<CmsSearchConfig> at runtime so Gson
 * can deserialize it.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.CmsData
import com.yahoo.mobile.client.android.ecauction.models.CmsSearchConfig

class CmsSearchConfigTypeToken : TypeToken<CmsData<CmsSearchConfig>>()
