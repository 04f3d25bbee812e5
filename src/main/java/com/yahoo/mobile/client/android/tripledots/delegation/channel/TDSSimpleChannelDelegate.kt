/*
 * Default, mostly no-op implementation of TDSChannelDelegate, left open so a subclass can override
 * only the hooks it needs. Callback-style methods complete synchronously with a neutral value: an
 * empty image list, the unchanged text content, a default header config, an empty suggestion map,
 * or the current menu items. The exception is getTopBanner, which never invokes its callback.
 * Every intercept-style method returns false. Methods that return a TDSCancellableRequest hand
 * back a handle for work that has already finished.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.channel

import android.app.Notification
import android.net.Uri
import android.text.SpannableString
import android.view.View
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.tripledots.TDSChannelRegulationPosition
import com.yahoo.mobile.client.android.tripledots.TDSInterceptableButton
import com.yahoo.mobile.client.android.tripledots.adapter.TDSCustomMessageViewDelegate
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelHeaderDelegateConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuItem
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelTopBannerFactory
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLoadSuggestionResult
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest
import com.yahoo.mobile.client.android.tripledots.network.TDSCoroutineCancellableRequest
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.utils.TDSVideoNotification
import kotlinx.coroutines.Job
import defaults.TDSDelegateDefaults

open class TDSSimpleChannelDelegate : TDSChannelDelegate {

    /**
     * Starts null and is only stored here; nothing in this class reads it.
     */
    override var componentProvider: TDSChannelDelegate.ComponentProvider? = null

    override fun onImagePickerClicked(callback: TDSCallback<List<Uri>>) {
        // Completes immediately with no images, so a caller waiting on the picker still receives a
        // result.
        callback.onSuccess(emptyList())
    }

    /**
     * Builds a new notification on every call from the application context held by
     * ContextRegistry, so no activity is needed.
     */
    override fun getVideoUploadNotification(): Notification = TDSVideoNotification.Builder(ContextRegistry.getApplicationContext()).build()

    override fun onInputPanelPermanentMenuItemClicked(menuItem: TDSPermanentMenuItem, position: Int) {

    }

    /**
     * Returning false leaves handling of the url to the caller.
     */
    override fun onUrlClicked(url: String): Boolean = false

    override fun getCustomMessageViewDelegate(): TDSCustomMessageViewDelegate? = null

    override fun getRandomProfilePickerBackground(): View? = null

    override fun createStyleableContent(
        content: TDSMessageContentText,
        callback: TDSCallback<TDSMessageContentText>
    ) : TDSCancellableRequest {
        // The callback fires before the request object exists, so the returned cancel has nothing
        // to stop; it reports true regardless.
        callback.onSuccess(content)
        return object : TDSCancellableRequest {
            override fun cancel() = true
        }
    }

    /**
     * Formatting is left to TDSDelegateDefaults, which receives this delegate as well as the text.
     */
    override fun formatStyleableContent(text: TDSMessageContentText): SpannableString =
        TDSDelegateDefaults.formatStyleableContent(this, text)

    override fun showSingleTypeChannel(peerUserId: String, attachedMessage: TDSMessage?) {

    }

    override fun onMessageReceived() {

    }

    /**
     * Returning false declines to intercept, so sending proceeds unchanged.
     */
    override fun onInterceptSendingMessage(text: String): Boolean = false

    override fun onMessageAvatarClicked(message: TDSMessage) {

    }

    override fun onProductMessageClicked(message: TDSMessage) {

    }

    override fun onProductMessageAddToCartClicked(message: TDSMessage) {

    }

    override fun onOrderMessageClicked(message: TDSMessage, extra: Any?) {
        // NOP
    }

    override fun onCampaignMessageClicked(message: TDSMessage, extra: Any?) {
        // NOP
    }

    override fun onCollectionMessageBlockClicked(
        block: TDSMessageContentCollection.Block,
        message: TDSMessage
    ) {
        // NOP
    }

    override fun onStickerToggleClicked() {

    }

    override fun onFunctionToggleClicked() {

    }

    override fun onInputPanelFunctionClicked(function: TDSInputPanelFunction) {

    }

    override fun onInterceptAnalyticsPanelClicked(message: TDSMessage): Boolean {
        return false
    }

    override fun getChannelHeaderConfig(callback: TDSCallback<TDSChannelHeaderDelegateConfig>) : TDSCancellableRequest {
        // Delivers a default-constructed header config synchronously.
        callback.onSuccess(TDSChannelHeaderDelegateConfig())
        // The fresh Job is tied to no work, so cancelling the returned request cannot undo the
        // config already delivered.
        return TDSCoroutineCancellableRequest(Job())
    }

    override fun onChannelHeaderTitleClicked() {

    }

    override fun onBcUserToolClicked(url: String, headers: Map<String, String>) {
        // NOP
    }

    override fun onChannelDataReady() {
    }

    /**
     * Unlike the other callback methods here, this one never invokes its callback, so no banner
     * factory is ever produced.
     */
    override fun getTopBanner(callback: TDSCallback<TDSChannelTopBannerFactory>) {
    }

    override fun onPermanentMenuToggleClicked() {
    }

    override fun loadSuggestions(
        keywords: List<String>,
        callback: TDSCallback<TDSLoadSuggestionResult>
    ): TDSCancellableRequest {
        // Ignores the keywords and succeeds at once with an empty suggestion map.
        callback.onSuccess(TDSLoadSuggestionResult.Succeed(mapOf()))
        return TDSCoroutineCancellableRequest(Job())
    }

    override fun getCustomPermanentMenu(
        channel: TDSChannel,
        currentMenuItems: List<TDSPermanentMenuItem>,
        callback: TDSCallback<List<TDSPermanentMenuItem>>
    ) {
        // Passes currentMenuItems through unchanged, so the menu stays as the caller already has
        // it.
        callback.onSuccess(currentMenuItems)
    }

    override fun onVideoDownloadClicked(videoUrl: String) {
        // NOP
    }

    override fun onImageDownloadClicked(imageUrl: String) {
        // NOP
    }

    override fun onChannelAboutMeClicked() {
        // NOP
    }

    /**
     * Returns no regulation rule.
     */
    override fun getRegulationRule(): TDSChannelRegulationPosition? = null

    /**
     * Returns false so button clicks are not intercepted.
     */
    override fun onInterceptButtonClicked(button: TDSInterceptableButton) = false

    override fun onTimerUpdate(remainingSeconds: Long) {
    }

    override fun onTimerStopped() {
    }

    override fun onLeaveChannelClicked() {
    }

    override fun onLoginRequired() {
    }
}
