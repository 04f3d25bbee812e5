/*
 * A Gson type token that captures ECDesignSellers as the type to deserialize into.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.ECDesignSellers

private class StarSellersTypeToken : TypeToken<ECDesignSellers>()
