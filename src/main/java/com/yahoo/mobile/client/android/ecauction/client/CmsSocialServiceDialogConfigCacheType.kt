/*
 * Gson TypeToken that captures CmsData<CmsSocialServiceDialogConfig> at runtime; its type argument
 * matches CmsSocialServiceDialogConfigApiType.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.CmsData
import com.yahoo.mobile.client.android.ecauction.models.CmsSocialServiceDialogConfig

class CmsSocialServiceDialogConfigCacheType : TypeToken<CmsData<CmsSocialServiceDialogConfig>>()
