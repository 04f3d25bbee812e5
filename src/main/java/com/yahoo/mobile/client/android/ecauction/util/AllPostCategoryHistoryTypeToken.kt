package com.yahoo.mobile.client.android.ecauction.util

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.ECCategory

/**
 * Type token of all post category history.
 */
class AllPostCategoryHistoryTypeToken : TypeToken<List<ECCategory>>()
