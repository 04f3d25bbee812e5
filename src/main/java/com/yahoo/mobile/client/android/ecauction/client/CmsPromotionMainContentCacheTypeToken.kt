/*
 * Gson type token for CmsData of ECCmsPromotionMainContent; subclassing keeps the generic argument
 * readable at runtime.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.CmsData
import com.yahoo.mobile.client.android.ecauction.models.ECCmsPromotionMainContent

class CmsPromotionMainContentCacheTypeToken : TypeToken<CmsData<ECCmsPromotionMainContent>>()
