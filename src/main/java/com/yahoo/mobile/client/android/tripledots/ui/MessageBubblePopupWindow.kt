/*
 * Shows a full-screen popup over a pressed message bubble: it marks the bubble's area on the root
 * layout, then places an emoji picker and an action menu above or below it. Construction works out
 * which actions apply to this message and channel, inflates the layout and fills the menu.
 * showAtLocation then waits until the content is laid out, reads the top bound, and updates the
 * highlight and the guideline-based constraints before running the fade-in animations. Menu, emoji
 * and background clicks go to the EventListener, and each closes the popup through dismissWindow.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.ViewCompat

import com.yahoo.mobile.client.android.libs.mango.utils.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.adapter.TDSCustomMessageViewDelegate
import com.yahoo.mobile.client.android.tripledots.adapter.toAdapterViewType
import com.yahoo.mobile.client.android.tripledots.config.MessageActionConfig
import com.yahoo.mobile.client.android.tripledots.model.FeelingPickerType
import com.yahoo.mobile.client.android.tripledots.model.MessageType
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.isOwner
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.KeyboardUtils
import com.yahoo.mobile.client.android.tripledots.utils.MessageActionUtils
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils
import com.yahoo.mobile.client.android.tripledots.utils.getActivity

/**
 * Covers the inflate of contentView with a null parent in init, since a popup's content view has
 * no parent when it is inflated.
 */
@SuppressLint("InflateParams")
class MessageBubblePopupWindow(
    private val context: Context,
    channel: TDSChannel?,
    messageBubble: MessageBubble,
    private val listener: EventListener?,
    customMessageViewDelegate: TDSCustomMessageViewDelegate?,
    private val getTopBoundViewPosY: () -> Int,
    channelFeelings: List<FeelingPickerType.Feeling>,
    showActionMenuContainer: Boolean,
    isHideMessage: Boolean,
) : PopupWindow() {

    /**
     * Has one callback per menu action. onHiddenMessageClicked receives canceled = false for
     * HIDE_MESSAGE and true for CANCEL_HIDE_MESSAGE. onDismissClicked fires before each dismiss
     * that goes through dismissWindow.
     */
    interface EventListener {
        fun onReplyClicked(bubble: MessageBubble)
        fun onPinnedClicked(bubble: MessageBubble)
        fun onCopyClicked(bubble: MessageBubble)
        fun onDownloadClicked(bubble: MessageBubble)
        fun onRecalledClicked(bubble: MessageBubble)
        fun onCancelEventClicked(bubble: MessageBubble)
        fun onBannedClicked(bubble: MessageBubble)
        fun onReportAbuseClicked(bubble: MessageBubble)
        fun onCopyMessageIdClicked(bubble: MessageBubble)
        fun onHiddenMessageClicked(bubble: MessageBubble, canceled: Boolean)
        fun onEmojiClicked(type: FeelingPickerType, bubble: MessageBubble)
        fun onDismissClicked()
    }

    companion object {
        /**
         * Used in addActionToMenuContainer: exactly five menu items give one row of five with
         * narrower gaps, and any other count wraps at four.
         */
        private const val VISIBLE_MENU_COUNT = 4
    }

    /**
     * Passed to every listener callback; its isSentByMe decides whether the picker and menu align
     * to the parent's end or start.
     */
    private var bubble: MessageBubble = messageBubble
    /**
     * Starts at 0 and is read from getTopBoundViewPosY once the content view has been laid out.
     * Both the highlight rect and the guideline position subtract it to turn screen coordinates
     * into content coordinates.
     */
    private var topBoundViewPositionY: Int = 0
    /**
     * Set in showAtLocation; the highlight and the global-layout handling read it, so they must
     * only run after a show.
     */
    private lateinit var messageBubbleView: View
    private val layoutInflater = LayoutInflater.from(context)
    private val supportedMenuActions: Set<MessageActionConfig.Action> by lazy {
        val supportedMenuActions = mutableSetOf(
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.COPY,
            MessageActionConfig.Action.DOWNLOAD,
            MessageActionConfig.Action.RECALL,
            MessageActionConfig.Action.CANCEL_EVENT,
            MessageActionConfig.Action.BAN,
            MessageActionConfig.Action.REPORT_ABUSE,
            MessageActionConfig.Action.CANCEL_HIDE_MESSAGE,
            MessageActionConfig.Action.HIDE_MESSAGE
        )
        if (!TDSEnvironment.isRelease) {
            supportedMenuActions += MessageActionConfig.Action.COPY_MESSAGE_ID
        }
        supportedMenuActions
    }

    private val root: HighlightConstraintLayout by lazy {
        contentView.findViewById(R.id.tds_message_bubble_popup_window)
    }
    private val menuContainer: ConstraintLayout by lazy {
        contentView.findViewById(R.id.tds_message_bubble_popup_window_menu)
    }
    private val menuFlow: Flow by lazy {
        contentView.findViewById(R.id.tds_message_bubble_popup_window_menu_flow)
    }
    private val emojiPicker: EmojiPicker by lazy {
        contentView.findViewById(R.id.tds_vg_emoji_picker)
    }
    private val guideline: Guideline by lazy {
        contentView.findViewById(R.id.tds_message_bubble_popup_window_guideline)
    }

    /**
     * Counts every entry of actionList after the init changes, including EMOJI and actions outside
     * supportedMenuActions. It can therefore be larger than the number of menu items shown.
     */
    val totalActionCount: Int
        get() = actionList.size

    /**
     * Empty when the message, its message type or the channel type is null. Otherwise
     * MessageActionUtils picks the actions from the message and event type, channel type, sender,
     * ownership, delegate, adapter view type and read-only flag.
     */
    private var actionList: List<MessageActionConfig.Action> =
        bubble.message?.content?.messageType?.let { messageType -> channel?.type?.let { channelType -> MessageActionUtils.getActionList(MessageType.Companion.getType(messageType, bubble.message?.event?.type), channelType, bubble.message?.isSentByMe ?: false, channel.isOwner(), customMessageViewDelegate, bubble.toAdapterViewType(), bubble.message?.isReadOnly ?: false) } } ?: emptyList()

    init {
        // Appended after the base list, so COPY_MESSAGE_ID can appear twice. The menu collapses
        // duplicates through the set intersection in addActionToMenuContainer.
        if (PreferenceUtils.enableCopyMessageId) {
            actionList = actionList + MessageActionConfig.Action.COPY_MESSAGE_ID
        }
        channel?.type?.let { channelType ->
            if (TDSEnvironment.config.behaviorDelegate.enableHideMessage() && channelType == TDSChannelType.GROUP && !bubble.isSentByMe()) {
                actionList = if (isHideMessage) {
                    actionList.toMutableList().apply {
                        add(MessageActionConfig.Action.CANCEL_HIDE_MESSAGE)
                        remove(MessageActionConfig.Action.EMOJI)
                        remove(MessageActionConfig.Action.REPLY)
                        remove(MessageActionConfig.Action.PIN)
                        remove(MessageActionConfig.Action.COPY)
                        remove(MessageActionConfig.Action.DOWNLOAD)
                        remove(MessageActionConfig.Action.RECALL)
                    }
                } else {
                    actionList + MessageActionConfig.Action.HIDE_MESSAGE
                }
            }
        }
        // Must come before any of the lazy view properties is read.
        contentView = layoutInflater.inflate(R.layout.tds_popupwindow_message_bubble_menu, null)
        // Full-window size lets the content click listener below act as tap-outside-to-dismiss.
        // Menu items have their own click listeners and handle their own taps.
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        isFocusable = true

        @Suppress("DEPRECATION")
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        contentView.setOnClickListener {
            dismissWindow()
        }

        emojiPicker.emojiList = channelFeelings
        emojiPicker.initUI(bubble)
        // Shown only when the channel has feelings, EMOJI survived the action filtering, and the
        // message is not legacy; a null isLegacy counts as not legacy.
        emojiPicker.visibility = if (channelFeelings.isNotEmpty() && actionList.contains(MessageActionConfig.Action.EMOJI) && messageBubble.message?.isLegacy != true) View.VISIBLE else View.GONE
        emojiPicker.eventListener = (object : EmojiPicker.EventListener {
            override fun onEmojiClicked(type: FeelingPickerType, bubble: MessageBubble) {
                listener?.onEmojiClicked(type, bubble)
                dismissWindow()
            }
        })

        // The menu shows only when requested and when at least one action passed the filter; the
        // Flow's referenced ids hold one entry per added item.
        if (showActionMenuContainer) {
            addActionToMenuContainer(actionList)
            menuContainer.visibility = if (menuFlow.referencedIds.isNotEmpty()) View.VISIBLE else View.GONE
        } else {
            menuContainer.visibility = View.GONE
        }

        // Applies the size, focus and input-mode settings made above to the popup.
        update()
    }

    /**
     * Ignores the given gravity and x and always shows at 0,0, because the window fills the
     * screen. y serves only as the vertical anchor for the picker and menu. bubbleView is both the
     * window token source and the bubble to highlight.
     */
    override fun showAtLocation(bubbleView: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(bubbleView, Gravity.NO_GRAVITY, 0, 0)
        messageBubbleView = bubbleView
        // Runs once: it removes itself after the first callback, even when the popup is no longer
        // showing. With a known keyboard height the anchor moves down by that height, e.g. y 800
        // and keyboard 600 give 1400. Otherwise it uses the vertical center of the bubble's
        // visible rect.
        bubbleView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (isShowing) {
                    updateMessageBubbleViewHighlight()
                    val keyboardHeight = KeyboardUtils.getKeyboardHeight(getActivity(messageBubbleView))
                    if (keyboardHeight != null) {
                        updateLayoutConstraint(y + keyboardHeight)
                    } else {
                        val rect = Rect()
                        messageBubbleView.getGlobalVisibleRect(rect)
                        updateLayoutConstraint(rect.centerY())
                    }
                }
                messageBubbleView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        with(contentView) {
            // Positioning needs measured widths and the current top bound, so it runs at once if
            // the content is already laid out. Otherwise a one-shot layout listener does it after
            // the first layout.
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                topBoundViewPositionY = getTopBoundViewPosY()
                updateMessageBubbleViewHighlight()
                updateLayoutConstraint(y)
                showPopupAnimation { emojiPicker.updateSelectedState() }
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        topBoundViewPositionY = getTopBoundViewPosY()
                        updateMessageBubbleViewHighlight()
                        updateLayoutConstraint(y)
                        showPopupAnimation { emojiPicker.updateSelectedState() }
                    }
                })
            }
        }
    }

    private fun addActionToMenuContainer(actionList: List<MessageActionConfig.Action>) {
        // intersect keeps the iteration order of supportedMenuActions, so menu items follow that
        // order, not the order of actionList. Each action appears at most once.
        val items = supportedMenuActions.intersect(actionList.toSet()).toList()
        items.forEach { action ->
            val view = inflateMenu(root, action)
            // The action is read back from the tag set in inflateMenu. The window closes after any
            // item tap, even when the action maps to no callback.
            view.setOnClickListener {
                (it.tag as? MessageActionConfig.Action)?.let { action ->
                    onMenuContainerClick(action)
                }
                dismissWindow()
            }
            // The view must be a child of menuContainer before the Flow can reference it by its
            // generated id.
            menuContainer.addView(view)
            menuFlow.addView(view)
        }
        // For example, five items give one row of five with 20dp gaps; four items give one row,
        // and six give rows of four and two, with 40dp gaps.
        if (items.size == VISIBLE_MENU_COUNT + 1) {
            menuFlow.setMaxElementsWrap(5)
            menuFlow.setHorizontalGap(20.getDpInt())
        } else {
            menuFlow.setMaxElementsWrap(4)
            menuFlow.setHorizontalGap(40.getDpInt())
        }
    }

    /**
     * The listener is told before dismiss() runs.
     */
    private fun dismissWindow() {
        listener?.onDismissClicked()
        dismiss()
    }

    /**
     * Grows the picker from zero scale and zero alpha over 200ms after the delay; the overshoot
     * interpolator makes it briefly pass full size.
     */
    private fun fadeInEmojiContainer(delay: Long) {
        with(emojiPicker) {
            alpha = 0f
            scaleX = 0f
            scaleY = 0f
            animate().alpha(1f).scaleX(1f).scaleY(1f).setStartDelay(delay).setDuration(200).interpolator =
                OvershootInterpolator()
        }
    }

    private fun fadeInMenuContainer(delay: Long) {
        with(menuContainer) {
            alpha = 0f
            scaleX = 0f
            scaleY = 0f
            animate().alpha(1f).scaleX(1f).scaleY(1f).setStartDelay(delay).setDuration(200).interpolator =
                OvershootInterpolator()
        }
    }

    /**
     * Fades only the root's alpha, with no scaling, so the highlight and background appear
     * together.
     */
    private fun fadeInPopupWindow(duration: Long) {
        with(root) {
            alpha = 0f
            animate().alpha(1f).duration = duration
        }
    }

    /**
     * The generated id is unique and lets the Flow reference this view; the tag carries the action
     * back to the click handler.
     */
    private fun inflateMenu(parent: ViewGroup, action: MessageActionConfig.Action): View {
        val actionView = layoutInflater.inflate(R.layout.tds_item_bubble_menu_option, parent, false)
        val actionText = actionView.findViewById<TextView>(R.id.tds_action_text)
        val actionImage = actionView.findViewById<ImageView>(R.id.tds_action_image)
        actionText.text = action.getDisplayName()
        actionImage.setImageResource(action.getDisplayDrawableRes())
        actionView.id = View.generateViewId()
        actionView.tag = action
        return actionView
    }

    /**
     * EMOJI and any action not listed fall through to the no-op branch. Nothing is sent in that
     * case, or when the listener is null.
     */
    private fun onMenuContainerClick(action: MessageActionConfig.Action) {
        listener?.run {
            when (action) {
                MessageActionConfig.Action.REPLY -> onReplyClicked(bubble)
                MessageActionConfig.Action.COPY -> onCopyClicked(bubble)
                MessageActionConfig.Action.REPORT_ABUSE -> onReportAbuseClicked(bubble)
                MessageActionConfig.Action.RECALL -> onRecalledClicked(bubble)
                MessageActionConfig.Action.DOWNLOAD -> onDownloadClicked(bubble)
                MessageActionConfig.Action.PIN -> onPinnedClicked(bubble)
                MessageActionConfig.Action.CANCEL_EVENT -> onCancelEventClicked(bubble)
                MessageActionConfig.Action.BAN -> onBannedClicked(bubble)
                MessageActionConfig.Action.COPY_MESSAGE_ID -> onCopyMessageIdClicked(bubble)
                MessageActionConfig.Action.HIDE_MESSAGE -> onHiddenMessageClicked(bubble, false)
                MessageActionConfig.Action.CANCEL_HIDE_MESSAGE -> onHiddenMessageClicked(bubble, true)
                else -> { /* no-op */ }
            }
        }
    }

    /**
     * Functional tests skip all animations but still invoke the callback, so the picker's selected
     * state is updated either way. Otherwise the callback waits for the picker's own animation to
     * end.
     */
    private fun showPopupAnimation(endCallback: (() -> Unit)? = null) {
        if (Constants.isFunctionalTest) {
            endCallback?.invoke()
            return
        }
        fadeInPopupWindow(200)
        fadeInMenuContainer(200)
        fadeInEmojiContainer(200)
        emojiPicker.showPopupAnimation {
            endCallback?.invoke()
        }
    }

    /**
     * isUpper is true when the anchor, taken relative to the top bound, lies in the upper half of
     * the screen; the picker then sits 30dp below the guideline, and otherwise 30dp above it.
     * Example: screen 2000, top bound 200, y 700 gives 500 < 1000, so upper. The guideline lands
     * at 500 + 30dp, at least 200, minus the status bar height.
     */
    private fun updateLayoutConstraint(y: Int) {
        val statusBarHeight = ViewUtils.getStatusBarHeight(context)
        val isUpper = com.yahoo.mobile.client.android.tripledots.utils.ViewUtils.screenHeight / 2.0f > (y - topBoundViewPositionY)
        val offsetY = if (isUpper) 30.getDp() else -30.getDp()
        val yCoordinates = (y - topBoundViewPositionY + offsetY).coerceAtLeast(topBoundViewPositionY.toFloat())
        val guideline = this.guideline
        (guideline.layoutParams as LayoutParams).apply {
            guideBegin = yCoordinates.toInt() - statusBarHeight
        }.also {
            guideline.layoutParams = it
        }
        val emojiVW = emojiPicker
        (emojiVW.layoutParams as LayoutParams).apply {
            if (isUpper) {
                // Setting -1 clears the other vertical constraint, so exactly one stays active
                // when a later layout pass flips the side.
                topToBottom = guideline.id
                bottomToTop = -1
            } else {
                topToBottom = -1
                bottomToTop = guideline.id
            }
            // 0 is the parent id: own messages align the picker to the parent's end, others to its
            // start.
            if (bubble.isSentByMe()) {
                endToEnd = 0
            } else {
                startToStart = 0
            }
            // When the menu is wider, the picker takes its width and its inner container fills it,
            // so both blocks line up.
            if (menuContainer.width > emojiPicker.width) {
                width = menuContainer.width
                emojiPicker.findViewById<View>(R.id.tds_vg_emoji_picker_container).run {
                    layoutParams = layoutParams.apply {
                        width = LayoutParams.MATCH_PARENT
                    }
                }
            }
        }.also {
            emojiVW.layoutParams = it
        }
        val menuVG = menuContainer
        (menuVG.layoutParams as LayoutParams).apply {
            // The menu stacks on the far side of the picker from the guideline, so the picker
            // always sits between the bubble and the menu.
            if (isUpper) {
                topToBottom = emojiPicker.id
                bottomToTop = -1
            } else {
                topToBottom = -1
                bottomToTop = emojiPicker.id
            }
            if (bubble.isSentByMe()) {
                endToEnd = 0
            } else {
                startToStart = 0
            }
        }.also {
            menuVG.layoutParams = it
        }
    }

    private fun updateMessageBubbleViewHighlight() {
        // Subtract layout portion to show highlight properly
        val cornerRadiusArray = (messageBubbleView as? RoundConstraintLayout)?.roundedRadiusArray ?: FloatArray(8)
        // Without a RoundConstraintLayout the radii array is all zeros, giving square corners.
        val rect = Rect()
        messageBubbleView.getGlobalVisibleRect(rect)
        rect.offset(0, -topBoundViewPositionY)
        val statusBarHeight = ViewUtils.getStatusBarHeight(context)
        root.apply {
            // This runs on each show and on each global layout pass, so the old highlight is
            // cleared before the new rect is set.
            clearHighlight()
            setHighlight(
                rect.run { Rect(left, top - statusBarHeight, right, bottom - statusBarHeight) },
                cornerRadiusArray
            )
        }
    }
}
