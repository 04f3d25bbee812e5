/*
 * Maps each ShpATos from the given flow to its url, emitting an empty string whenever url is null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpATos
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun getATosUrlFlow(flow: Flow<ShpATos>) = flow.map { personalDataConsent -> personalDataConsent.url ?: "" }
