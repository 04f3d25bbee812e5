/*
 * Gson type token for CmsData of CmsCoverPage; subclassing keeps the generic argument readable at
 * runtime.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.CmsCoverPage
import com.yahoo.mobile.client.android.ecauction.models.CmsData

class CmsCoverPageApiTypeToken : TypeToken<CmsData<CmsCoverPage>>()
