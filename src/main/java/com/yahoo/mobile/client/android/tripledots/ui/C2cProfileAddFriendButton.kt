/*
 * Shows one of four friend actions on a MaterialButton, chosen by friendStatusType. Setting the
 * status refreshes the custom drawable states that the colour state lists from the first init
 * read. It also updates the label, whose wording depends on the XML size attribute, and the
 * outline. A click calls the listener method that matches the status at the time of the click.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.model.FriendStatusType

class C2cProfileAddFriendButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialButton(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Custom drawable states that onCreateDrawableState merges in, so the text, tint and
         * stroke colour lists can pick colours by friend status.
         */
        private val STATE_INVITED = intArrayOf(R.attr.state_invited)
        private val STATE_INVITING = intArrayOf(R.attr.state_inviting)
        private val STATE_ACCEPTED = intArrayOf(R.attr.state_accepted)
    }

    enum class ButtonSize {
        Normal,
        Small
    }

    interface EventListener {
        fun onAddFriendClicked()
        fun onSendMessageClicked()
        fun onCancelFriendRequestClicked()
        fun onAcceptFriendRequestClicked()
    }

    init {
        setTextColor(ContextCompat.getColorStateList(context, R.color.tds_c2c_profile_add_friend_button_text_color))
        setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.tds_c2c_profile_add_friend_button_tint))
        setStrokeColor(ContextCompat.getColorStateList(context, R.color.tds_c2c_profile_add_friend_button_stroke_color))
    }

    private var listener: EventListener? = null

    /**
     * Read once from XML. The attribute's integer is used as the ButtonSize ordinal, so 0 is
     * Normal and 1 is Small, and a missing attribute gives Normal.
     */
    private val buttonSize: ButtonSize

    init {
        val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.C2cProfileAddFriendButton)
        buttonSize = try {
            val sizeIndex = array.getInteger(R.styleable.C2cProfileAddFriendButton_tdsC2cAddFriendButtonSize, 0)
            ButtonSize.values()[sizeIndex]
        } finally {
            // Recycled in finally so the TypedArray is released even if the lookup throws.
            array.recycle()
        }

        setOnClickListener {
            // Both null and None fall through to the add-friend callback.
            when (friendStatusType) {
                FriendStatusType.Accepted -> listener?.onSendMessageClicked()
                FriendStatusType.Inviting -> listener?.onCancelFriendRequestClicked()
                FriendStatusType.Invited -> listener?.onAcceptFriendRequestClicked()
                else -> listener?.onAddFriendClicked()
            }
        }
    }

    var friendStatusType: FriendStatusType? = FriendStatusType.None
        set(value) {
            // The default is None and the setter only runs on a change, so assigning None first
            // leaves the XML text and stroke untouched.
            if (field == value) {
                return
            }
            field = value
            // This triggers onCreateDrawableState, which makes the colour state lists switch to
            // the new status.
            refreshDrawableState()
            // A null status still refreshes the drawable state, clearing the custom states, but it
            // keeps the previous text and stroke.
            value?.let {
                updateText(it)
                updateStroke(it)
            }
        }

    private fun updateStroke(status: FriendStatusType) {
        strokeWidth = when (status) {
            // Only Inviting gets a 2dp outline. Every other status sets 0, which removes any
            // earlier outline.
            FriendStatusType.Inviting -> 2.dpInt
            else -> 0
        }
    }

    private fun updateText(status: FriendStatusType) {
        text = when (status) {
            FriendStatusType.Accepted -> string(R.string.tds_c2c_direct_message)
            // Small buttons use the shorter wording from a separate string resource.
            FriendStatusType.Inviting -> when (buttonSize) {
                ButtonSize.Normal -> string(R.string.tds_c2c_profile_cancel_friend_request)
                ButtonSize.Small -> string(R.string.tds_c2c_cancel_friend_request)
            }
            FriendStatusType.Invited -> when (buttonSize) {
                ButtonSize.Normal -> string(R.string.tds_c2c_profile_accept_friend_request)
                ButtonSize.Small -> string(R.string.tds_c2c_friend_request_accept)
            }
            else -> string(R.string.tds_c2c_profile_add_friend)
        }
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserve room for the custom friend status states
        val drawableState = super.onCreateDrawableState(extraSpace + 3)
        // At most one custom state is merged per call. None and null add nothing, which leaves
        // only the base button states.
        friendStatusType?.let {
            when (it) {
                FriendStatusType.Invited -> mergeDrawableStates(drawableState, STATE_INVITED)
                FriendStatusType.Inviting -> mergeDrawableStates(drawableState, STATE_INVITING)
                FriendStatusType.Accepted -> mergeDrawableStates(drawableState, STATE_ACCEPTED)
                else -> {
                }
            }
        }
        return drawableState
    }

    /**
     * Replaces any earlier listener. Passing null makes clicks do nothing.
     */
    fun setListener(listener: EventListener?) {
        this.listener = listener
    }
}
