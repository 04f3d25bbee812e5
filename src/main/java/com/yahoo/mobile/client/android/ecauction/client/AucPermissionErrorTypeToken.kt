package com.yahoo.mobile.client.android.ecauction.client

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.AucPermissionError

/**
 * Captures the AucPermissionError type for Gson deserialization.
 */
class AucPermissionErrorTypeToken : TypeToken<AucPermissionError>()
