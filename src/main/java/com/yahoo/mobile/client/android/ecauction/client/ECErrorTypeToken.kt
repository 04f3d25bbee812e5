/*
 * Gson type token that gives ECError as a runtime Type.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.ECError

class ECErrorTypeToken : TypeToken<ECError>()
