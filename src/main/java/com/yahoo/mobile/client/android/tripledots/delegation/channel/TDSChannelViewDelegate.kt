package com.yahoo.mobile.client.android.tripledots.delegation.channel

import android.text.SpannableString
import android.view.View
import com.yahoo.mobile.client.android.tripledots.adapter.TDSCustomMessageViewDelegate
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelTopBannerFactory
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText

/**
 * View hooks for a channel. The nullable returns let the delegate supply nothing. The top banner
 * factory is the only one delivered through a callback.
 */
interface TDSChannelViewDelegate {

    /**
     * If there is a need of using custom message views, delegate should provide a view delegate
     */
    fun getCustomMessageViewDelegate(): TDSCustomMessageViewDelegate?

    /**
     * If there is a need of using styleable content, delegate should provide a format element
     */
    fun formatStyleableContent(content: TDSMessageContentText): SpannableString?

    /**
     * Provide a factory for TDS to inflate the top banner
     */
    fun getTopBanner(callback: TDSCallback<TDSChannelTopBannerFactory>)

    /**
     * Background view of the random profile picker
     */
    fun getRandomProfilePickerBackground(): View?
}
