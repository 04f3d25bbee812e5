/*
 * Subclassing TypeToken keeps AucImageUploadResult's full type available at runtime for Gson.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.AucImageUploadResult

class ImageUploadResultTypeToken : TypeToken<AucImageUploadResult>()
