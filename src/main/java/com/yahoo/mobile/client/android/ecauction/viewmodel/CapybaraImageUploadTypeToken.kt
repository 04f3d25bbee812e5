/*
 * Captures the generic type CapybaraImageUploadResult so Gson can deserialize into it.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.CapybaraImageUploadResult

class CapybaraImageUploadTypeToken: TypeToken<CapybaraImageUploadResult>()
