/*
 * Gson type token for CmsData of CmsPromoteIcon; subclassing keeps the generic argument readable
 * at runtime.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.CmsData
import com.yahoo.mobile.client.android.ecauction.models.CmsPromoteIcon

class CmsPromoteIconCacheTypeToken : TypeToken<CmsData<CmsPromoteIcon>>()
