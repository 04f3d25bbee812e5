/*
 * Gson type token that keeps BoothSubscriptionStatus available as a type at runtime.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.BoothSubscriptionStatus

class BoothSubscriptionStatusTypeToken : TypeToken<BoothSubscriptionStatus>()
