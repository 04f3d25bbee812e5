/*
 * Keeps an InputPanel's content in an InputPanelState so that a panel which is detached and
 * attached again comes back as it was. Each setter writes to state first and then forwards the
 * value to the panel if one is attached, and restoreState replays the whole state onto a panel.
 * onChannelTypeUpdated must run before a restore can succeed, because it supplies the channel id,
 * config, type, channel and listener. Until then, attaching a panel hides it. The panel is held
 * only weakly, so the controller never keeps it alive and every call copes with it being absent.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.view.View
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.config.PermanentMenuConfig
import com.yahoo.mobile.client.android.tripledots.fragment.repository.InputPanelFunctionRepository
import com.yahoo.mobile.client.android.tripledots.model.ChannelFeeling
import com.yahoo.mobile.client.android.tripledots.model.StickerSet
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.isOwner
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.InputPanel
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.KeyboardPanel
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelConfig
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageViewUiSpec
import com.yahoo.mobile.client.android.tripledots.uimodel.InputPanelState
import java.lang.ref.WeakReference

internal class InputPanelController(private val state: InputPanelState) {

    /**
     * This is null before attach and after detach. The referent may also be collected, so
     * getInputPanel can return null at any time.
     */
    private var inputPanelRef: WeakReference<InputPanel>? = null

    private fun getInputPanel(): InputPanel? {
        return inputPanelRef?.get()
    }

    /**
     * @return false if failed to restore the InputPanel due to invalid state
     */
    private fun restoreState(inputPanel: InputPanel): Boolean {
        // If the channel id, config, type, channel or listener is null, this returns false and
        // applies nothing to the panel.
        val channelId = state.channelId ?: return false
        val customConfig = state.customConfig ?: return false
        val channelType = state.channelType ?: return false
        val channel = state.channel
        return if (channel != null) {
            val listener = state.listener ?: return false
            inputPanel.apply {
                val replyMessagePreview = state.replyMessagePreview
                val inputText = state.inputText ?: ""
                val stickerSuites = state.stickerSuites ?: listOf()
                val channelFeelings = state.channelFeelings ?: listOf()

                initialize(customConfig, channelType, channel, state.userStatus, listener)
                visibility = if (state.isVisible) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                state.permanentMenuConfig?.let { addPermanentMenu(it) }
                // An inactive panel stops after initialize, visibility and the permanent menu, yet
                // restoreState still returns true.
                if (!isActive) {
                    return@apply
                }

                if (stickerSuites.isNotEmpty()) {
                    setStickers(stickerSuites)
                }
                if (channelFeelings.isNotEmpty()) {
                    setChannelFeelings(channelFeelings)
                }
                // The functions come from the per-channel repository that onChannelTypeUpdated
                // fills, not from customConfig directly.
                replaceFunctions(InputPanelFunctionRepository.getFunctions(channelId))
                updateStatus(state.keyboardStatus ?: KeyboardPanel.Status.INITIAL)
                val draftText = customConfig.inputText
                // Text the user already typed wins over the config's draft text. The draft applies
                // only when state holds no text, and a null state text counts as empty.
                if (inputText.isNotEmpty()) {
                    setText(inputText)
                } else if (!draftText.isNullOrEmpty()) {
                    setText(draftText)
                }
                setSearchResult(state.searchPosition, state.totalSearchResultSize)

                if (replyMessagePreview != null) {
                    showReplyMessageView(replyMessagePreview)
                } else {
                    hideReplyMessageView()
                }

                if (channelType == TDSChannelType.BROADCAST && channel.isOwner()) {
                    // only displays the Lottery feature cue for owner
                    if (customConfig.functions.contains(TDSInputPanelFunction.newLotteryInstance())) {
                        displayLotteryFeatureCue()
                    }
                }
            }.let {
                true
            }
        } else {
            false
        }
    }

    fun getInputPanelView(): InputPanel? {
        return getInputPanel()
    }

    fun onAttachInputPanel(inputPanel: InputPanel) {
        inputPanelRef = WeakReference(inputPanel)
        val hasRestoredState = restoreState(inputPanel)

        // Visibility follows only whether the restore worked and overwrites any earlier
        // state.isVisible. A failed restore hides the panel and stores false.
        setVisible(hasRestoredState)
    }

    fun onChannelTypeUpdated(channelId: String,
                             channel: TDSChannel?,
                             channelType: TDSChannelType,
                             inputPanelConfig: TDSInputPanelConfig,
                             showInputPanelManually: Boolean,
                             listener: InputPanelLifecycleEventListener) {
        state.channelId = channelId
        state.customConfig = inputPanelConfig
        // In a broadcast the owner gets the full function list and everyone else gets the viewer
        // list. Other channel types always get the full list.
        val items = when (channelType) {
            TDSChannelType.BROADCAST -> {
                if (channel != null && channel.isOwner()) {
                    inputPanelConfig.functions
                } else {
                    inputPanelConfig.broadcastViewerFunctions
                }
            }
            else -> {
                inputPanelConfig.functions
            }

        }
        InputPanelFunctionRepository.replaceFunctions(channelId, items)

        state.channelType = channelType
        state.channel = channel
        state.listener = listener

        // showInputPanelManually is only for initializing the InputPanel visibility flag.
        state.isVisible = state.isVisible || !showInputPanelManually

        // update the latest input text if possible
        state.inputText = getInputPanel()?.getText()

        // By this point state.isVisible can only have turned on: it stays true once set and
        // becomes true whenever showInputPanelManually is false. The panel's current text has also
        // been saved so that restoreState puts it back. The panel is shown only if the restore
        // worked and state says it is visible.
        getInputPanel()?.let { inputPanel ->
            val hasRestoredState = restoreState(inputPanel)
            setVisible(hasRestoredState && state.isVisible)
        }
    }

    fun onUserStatusUpdated(status: TDSImUser.Status) {
        // Skips re-initializing the panel when the status is unchanged.
        if (state.userStatus == status) return

        state.userStatus = status
        // The panel is re-initialized to pick up the new status, and as on attach, visibility then
        // follows only the restore result.
        getInputPanel()?.let { inputPanel ->
            val hasRestoredState = restoreState(inputPanel)
            setVisible(hasRestoredState)
        }
    }

    fun setChannelFeelings(feelings: List<ChannelFeeling>) {
        state.channelFeelings = feelings
        getInputPanel()?.setChannelFeelings(feelings)
    }

    /**
     * The hint, hint avatar and secondary button text are not kept in state, so a panel attached
     * later does not receive them.
     */
    fun setHint(hint: String) {
        getInputPanel()?.setHint(hint)
    }

    fun setHintAvatar(url: String) {
        getInputPanel()?.setHintAvatar(url)
    }

    fun setInitStatus(): Boolean {
        // Returns false when no panel is attached.
        return getInputPanel()?.setInitStatus() ?: false
    }

    fun setKeyboardStatus(status: KeyboardPanel.Status?) {
        // A null status is stored as is but shown as INITIAL, the same default that restoreState
        // uses.
        state.keyboardStatus = status
        getInputPanel()?.updateStatus(status ?: KeyboardPanel.Status.INITIAL)
    }

    fun setPermanentMenuConfig(config: PermanentMenuConfig) {
        state.permanentMenuConfig = config
        getInputPanel()?.addPermanentMenu(config)
    }

    fun setReplyMessagePreview(spec: ReplyMessageViewUiSpec?) {
        state.replyMessagePreview = spec
        // A null spec hides the reply view.
        spec?.let {
            getInputPanel()?.showReplyMessageView(it)
        } ?: run {
            getInputPanel()?.hideReplyMessageView()
        }
    }

    fun setSearchResult(searchPosition: Int, totalResultSize: Int) {
        state.searchPosition = searchPosition
        state.totalSearchResultSize = totalResultSize
        getInputPanel()?.setSearchResult(searchPosition, totalResultSize)
    }

    fun setSecondaryButtonText(text: String) {
        getInputPanel()?.setSecondaryButtonText(text)
    }

    fun setStickerSuites(stickerSuites: List<StickerSet.StickerSuites>) {
        state.stickerSuites = stickerSuites
        getInputPanel()?.setStickers(stickerSuites)
    }

    fun setVisible(isVisible: Boolean) {
        // The flag is stored even when no panel is attached, so restoreState applies it on the
        // next attach.
        state.isVisible = isVisible

        (getInputPanel() as? View)?.apply {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    fun onDetachInputPanel() {
        // Only the reference is dropped, and the state is kept for the next onAttachInputPanel to
        // restore.
        inputPanelRef = null
    }
}
