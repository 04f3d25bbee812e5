package com.yahoo.mobile.client.android.tripledots.delegation.channel

import android.net.Uri
import com.yahoo.mobile.client.android.tripledots.TDSInterceptableButton
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuItem
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction

/**
 * Channel-page user actions. For onInterceptButtonClicked, onUrlClicked, onInterceptSendingMessage
 * and onInterceptAnalyticsPanelClicked, returning true means the delegate has taken over and TDS
 * skips its default handling. Returning false lets TDS carry on as usual. The extra argument on
 * order and campaign clicks is untyped and may be null, so implementations must check its type.
 * createStyleableContent returns a TDSCancellableRequest that callers use to cancel the pending
 * callback.
 */
interface TDSChannelActionDelegate {

    /**
     * TDS ask delegation if we need to intercept a [TDSInterceptableButton]
     *
     * @param button [TDSInterceptableButton]
     *
     * @return true when you need to intercept this kind of button, otherwise return false, and
     *         TDS will do the default action for this button type
     */
    fun onInterceptButtonClicked(button: TDSInterceptableButton): Boolean

    /**
     * This is to let delegation to do channel header title click jobs
     */
    fun onChannelHeaderTitleClicked()

    /**
     * When channel about me is clicked
     */
    fun onChannelAboutMeClicked()

    /**
     * When a bcUserTool is clicked
     */
    fun onBcUserToolClicked(url: String, headers: Map<String, String>)

    /**
     * When a product message is clicked
     */
    fun onProductMessageClicked(message: TDSMessage)

    /**
     * When add to cart of a product message is clicked
     */
    fun onProductMessageAddToCartClicked(message: TDSMessage)

    /**
     * When user leave channel
     */
    fun onLeaveChannelClicked()

    /**
     * When the message timer is updated
     */
    fun onTimerUpdate(remainingSeconds: Long)

    /**
     * When the message timer stopped
     */
    fun onTimerStopped()

    /**
     * When the image picker is clicked
     *
     * @param callback Receives the picked image uris
     */
    fun onImagePickerClicked(callback: TDSCallback<List<Uri>>)

    /**
     * When image download button is clicked.
     */
    fun onImageDownloadClicked(imageUrl: String)

    /**
     * When video download button is clicked.
     */
    fun onVideoDownloadClicked(videoUrl: String)

    /**
     * When a URL is clicked by user. Return true to interrupt default URL open.
     */
    fun onUrlClicked(url: String): Boolean

    /**
     * When order message is clicked.
     */
    fun onOrderMessageClicked(message: TDSMessage, extra: Any?)

    /**
     * When campaign message is clicked.
     */
    fun onCampaignMessageClicked(message: TDSMessage, extra: Any?)

    /**
     * called after a channel data is received
     */
    fun onChannelDataReady()

    /**
     * called after a message is received
     */
    fun onMessageReceived()

    /**
     * When stickerToggle button is clicked.
     */
    fun onStickerToggleClicked()

    /**
     * When [TDSPermanentMenuItem] is clicked on
     */
    fun onInputPanelPermanentMenuItemClicked(menuItem: TDSPermanentMenuItem, position: Int)

    /**
     * This is called before text is sent to channel. Return true if you want to intercept it.
     */
    fun onInterceptSendingMessage(text: String): Boolean

    /**
     * Create a styleable content. You can just use the returned object to do cancellation
     */
    fun createStyleableContent(
        content: TDSMessageContentText,
        callback: TDSCallback<TDSMessageContentText>
    ): TDSCancellableRequest

    /**
     * Return true to intercept analytics panel click from TDS
     */
    fun onInterceptAnalyticsPanelClicked(message: TDSMessage): Boolean

    /**
     * When user is not logged in and needs to login.
     */
    fun onLoginRequired()

    /**
     * For function buttons displayed in the input panel. TDS will deliver the
     * click event to delegate, so that the app can implement a customized routine.
     */
    fun onInputPanelFunctionClicked(function: TDSInputPanelFunction)

    /**
     * When toggle button in inputPanelFunctionView is clicked.
     */
    fun onFunctionToggleClicked()

    /**
     * When toggle button in inputPanelPermanentLayout is clicked.
     */
    fun onPermanentMenuToggleClicked()

    /**
     * When a block of a collection message is clicked
     */
    fun onCollectionMessageBlockClicked(block: TDSMessageContentCollection.Block, message: TDSMessage)

    /**
     * When the message sender's avatar icon is clicked
     */
    fun onMessageAvatarClicked(message: TDSMessage)

    /**
     * Asks the app to show a single-type channel with peerUserId. attachedMessage may be null.
     */
    fun showSingleTypeChannel(peerUserId: String, attachedMessage: TDSMessage?)
}
