/*
 * Gson type token for CmsData of ECCmsRegContent; subclassing keeps the generic argument readable
 * at runtime.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.CmsData
import com.yahoo.mobile.client.android.ecauction.models.ECCmsRegContent

class CmsRegContentCacheTypeToken : TypeToken<CmsData<ECCmsRegContent>>()
