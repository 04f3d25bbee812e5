/*
 * Builds ChannelBizConnectCouponViewModel for a ViewModelProvider and hands it channelId as its
 * entity alias; a request for any other class throws IllegalStateException.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * [channelId] is the alias of the BizConnect account whose coupons are listed.
 */
class ChannelBizConnectCouponViewModelFactory(
    private val channelId: String
) : ViewModelProvider.Factory {
    /**
     * The unchecked cast holds because the instance is created only when modelClass accepts it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(ChannelBizConnectCouponViewModel::class.java)) {
            ChannelBizConnectCouponViewModel(channelId) as T
        } else {
            throw IllegalStateException("Unsupported view model class: $modelClass")
        }
    }
}
