/*
 * Hosts a single child panel and forwards every call to it after checking that child's type.
 * initialize clears the frame and adds one view: the panel built by InputPanelInflater when the
 * user is active, or a suspended layout otherwise. Each forwarding method reads getChildAt(0).
 * When the child is not the expected panel type, it does nothing or returns null, false or an
 * empty list. This includes the case before initialize, when there is no child. The private-chat
 * flag saved in initialize is read later by replaceFunctions, so initialize must run before the
 * other calls have any effect.
 */
package com.yahoo.mobile.client.android.tripledots.ui.inputpanel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.config.PermanentMenuConfig
import com.yahoo.mobile.client.android.tripledots.model.ChannelFeeling
import com.yahoo.mobile.client.android.tripledots.model.StickerSet
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageViewUiSpec

/**
 * It's a wrapper of [KeyboardPanel] and [FunctionPanel]
 */
class InputPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * True only if the last initialize call got Status.Active; it stays true before initialize
     * runs and only initialize changes it.
     */
    var isActive: Boolean = true
        private set

    /**
     * Copied from the config on each initialize and read only by replaceFunctions.
     */
    private var isPrivateChatEnabled = true

    /**
     * Combines the listeners of all three panel types, so one object can be passed to whichever
     * panel initialize ends up adding.
     */
    interface EventListener : KeyboardPanel.EventListener, FunctionPanel.EventListener, TwoButtonsPanel.EventListener

    fun initialize(
        config: TDSInputPanelConfig,
        channelType: TDSChannelType,
        channel: TDSChannel,
        userStatus: TDSImUser.Status,
        listener: EventListener
    ) {
        // Worked out before inflating because it decides between the real panel and the suspended
        // layout.
        isActive = userStatus == TDSImUser.Status.Active

        isPrivateChatEnabled = config.isPrivateChatEnabled

        // Any throwable from clearing or inflating is printed and swallowed. If that happens after
        // removeAllViews, the frame has no child, and every forwarding method takes its
        // non-matching branch.
        try {
            // Clearing first lets repeated initialize calls replace the panel rather than stack
            // views, because all other methods look only at index 0.
            removeAllViews()

            val view =
                if (isActive) {
                    InputPanelInflater(config, channelType, channel, listener).inflate(context)
                } else {
                    // Passing this as parent with attachToRoot false resolves the layout params
                    // against this FrameLayout; addView attaches it below.
                    LayoutInflater.from(context)
                        .inflate(R.layout.tds_view_input_panel_suspended, this, false)
                }

            addView(view)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Replace current action functions
     */
    fun replaceFunctions(functions: List<TDSInputPanelFunction>) {
        // The child's type picks the branch; an empty frame or the suspended layout falls through
        // to else.
        when (val inputPanel = getChildAt(0)) {
            is FunctionPanel -> {
                val panelFunctions =
                    if (isPrivateChatEnabled) {
                        functions
                    } else {
                        // For example, tags [tag_search, tag_im] become [tag_search]. This filter
                        // applies only on the FunctionPanel path; a KeyboardPanel receives the
                        // full list.
                        functions.filter { it.tag != "tag_im" }
                    }
                inputPanel.replaceFunctions(panelFunctions)
            }
            is KeyboardPanel -> inputPanel.replaceFunctions(functions)
            else -> Unit /* Do nothing */
        }
    }

    /**
     * Get current action functions
     */
    fun getPanelFunctions(): List<TDSInputPanelFunction> {
        // Empty for the suspended layout, a TwoButtonsPanel or an empty frame.
        return when (val inputPanel = getChildAt(0)) {
            is FunctionPanel -> inputPanel.getFunctions()
            is KeyboardPanel -> inputPanel.functions
            else -> emptyList()
        }
    }

    /**
     * Set channel feelings
     */
    fun setChannelFeelings(feelings: List<ChannelFeeling>) {
        val inputPanel = getChildAt(0)

        if (inputPanel is KeyboardPanel) {
            inputPanel.setChannelFeelings(feelings)
        }
    }

    /**
     * Set text to [KeyboardPanel]
     */
    fun setText(text: String, showKeyboard: Boolean = false) {
        val keyboardPanel = getChildAt(0)

        if (keyboardPanel is KeyboardPanel) {
            keyboardPanel.setText(text, showKeyboard)
        }
    }

    /**
     * Get text from [KeyboardPanel]
     */
    fun getText(): String? {
        val keyboardPanel = getChildAt(0)

        // Null here means no KeyboardPanel is present, which callers can tell apart from a panel
        // whose text is empty.
        return if (keyboardPanel is KeyboardPanel) {
            keyboardPanel.getText()
        } else {
            null
        }
    }

    /**
     * Set button text to [TwoButtonsPanel]
     */
    fun setSecondaryButtonText(text: String) {
        // Only the TwoButtonsPanel layout has this button; the other panel types ignore the call.
        val twoButtonsPanel = getChildAt(0)
        if (twoButtonsPanel is TwoButtonsPanel) {
            twoButtonsPanel.setSecondaryButtonText(text)
        }
    }

    /**
     * Set avatar url to [KeyboardPanel]
     */
    fun setHintAvatar(url: String) {
        val keyboardPanel = getChildAt(0)
        if (keyboardPanel is KeyboardPanel) {
            keyboardPanel.setHintAvatar(url)
        }
    }

    /**
     * Set hint to [KeyboardPanel]
     */
    fun setHint(hint: String) {
        val keyboardPanel = getChildAt(0)

        if (keyboardPanel is KeyboardPanel) {
            keyboardPanel.setHint(hint)
        }
    }

    /**
     * Set stickers to [KeyboardPanel]
     */
    fun setStickers(stickers: List<StickerSet.StickerSuites>) {
        val keyboardPanel = getChildAt(0)

        if (keyboardPanel is KeyboardPanel) {
            keyboardPanel.setStickers(stickers)
        }
    }

    /**
     * Update input panel status
     */
    fun updateStatus(status: KeyboardPanel.Status) {
        val keyboardPanel = getChildAt(0)

        if (keyboardPanel is KeyboardPanel) {
            keyboardPanel.updateStatus(status)
        }
    }

    /**
     * Set search result text to [KeyboardPanel]
     */
    fun setSearchResult(searchPosition: Int, totalResultSize: Int) {
        // Both numbers are passed on unchanged; this class does no range checks on them.
        val keyboardPanel = getChildAt(0)

        if (keyboardPanel is KeyboardPanel) {
            keyboardPanel.notifySearchPositionChanged(searchPosition, totalResultSize)
        }
    }

    /**
     * Set initial [KeyboardPanel] status
     */
    fun setInitStatus(): Boolean {
        val keyboardPanel = getChildAt(0)

        // Returns false whenever no KeyboardPanel is present; otherwise it returns whatever the
        // panel reports.
        return if (keyboardPanel is KeyboardPanel) {
            keyboardPanel.setInitStatus()
        } else {
            false
        }
    }

    /**
     * Add permanent menu to [KeyboardPanel]
     */
    fun addPermanentMenu(permanentMenuConfig: PermanentMenuConfig) {
        val keyboardPanel = getChildAt(0)

        if (keyboardPanel is KeyboardPanel) {
            keyboardPanel.initPermanentMenu(permanentMenuConfig)
        }
    }

    /**
     * Display lottery feature cue to [KeyboardPanel]
     */
    fun displayLotteryFeatureCue() {
        val keyboardPanel = getChildAt(0)

        if (keyboardPanel is KeyboardPanel) {
            keyboardPanel.displayLotteryFeatureCue()
        }
    }

    /**
     * Show reply message view in [KeyboardPanel]
     */
    internal fun showReplyMessageView(replyMessageViewUiSpec: ReplyMessageViewUiSpec) {
        val keyboardPanel = getChildAt(0)

        if (keyboardPanel is KeyboardPanel) {
            keyboardPanel.showReplyMessageView(replyMessageViewUiSpec)
        }
    }

    /**
     * Hide reply message view from [KeyboardPanel]
     */
    fun hideReplyMessageView() {
        val keyboardPanel = getChildAt(0)

        if (keyboardPanel is KeyboardPanel) {
            keyboardPanel.hideReplyMessageView()
        }
    }
}
