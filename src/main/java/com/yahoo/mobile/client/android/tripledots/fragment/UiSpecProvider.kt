package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec

internal class UiSpecProvider(
    private val spec: TDSChannelTabUiSpec
) : () -> TDSChannelTabUiSpec {
    /**
     * Always hands out the spec given at construction.
     */
    override fun invoke(): TDSChannelTabUiSpec = spec
}
