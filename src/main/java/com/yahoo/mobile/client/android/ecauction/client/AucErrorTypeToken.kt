package com.yahoo.mobile.client.android.ecauction.client

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.AucError

/**
 * Captures the AucError type for Gson deserialization.
 */
class AucErrorTypeToken : TypeToken<AucError>()
