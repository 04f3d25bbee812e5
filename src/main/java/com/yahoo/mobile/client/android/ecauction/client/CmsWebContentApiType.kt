/*
 * Gson TypeToken that captures CmsData<ECCmsWebContent>, the same type argument as
 * CmsWebContentCacheType.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.CmsData
import com.yahoo.mobile.client.android.ecauction.models.ECCmsWebContent

class CmsWebContentApiType : TypeToken<CmsData<ECCmsWebContent>>()
