package com.yahoo.mobile.client.android.libs.ecmix.edge2edge

import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.PWEdgeToEdgeModifier

/**
 * Fast cast PWEdgeToEdgeModifier to ECSuperEdgeToEdgeModifier to use its custom methods.
 */
fun PWEdgeToEdgeModifier.custom(): ECSuperEdgeToEdgeModifier = this as ECSuperEdgeToEdgeModifier
