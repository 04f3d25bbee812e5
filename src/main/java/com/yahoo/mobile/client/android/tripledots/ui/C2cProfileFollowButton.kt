/*
 * Shows a MaterialButton with three labels: reject a friend request, a checkmark with "following",
 * or follow. isInvited takes precedence over isFollowing for both the label and the click
 * callback, so the two always agree. The theme colours are resolved once at construction.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.content.res.ColorStateList
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.ui.span.CenterImageSpan

class C2cProfileFollowButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialButton(context, attrs, defStyleAttr) {

    interface EventListener {
        fun onFollowClicked()
        fun onUnfollowClicked()
        fun onRejectFriendRequestClicked()
    }

    init {
        // The stroke uses one colour for every state, unlike the add-friend button's state lists.
        val styledAttrs = context.getStyledAttrs()
        setTextColor(styledAttrs.getColor(R.attr.tdsSecondary1ButtonTextActive))
        setStrokeColor(ColorStateList.valueOf(styledAttrs.getColor(R.attr.tdsSecondary1ButtonBorderActive)))

        setOnClickListener {
            // isInvited is checked first, so when both flags are true the reject callback fires,
            // matching the reject label.
            when {
                isInvited -> listener?.onRejectFriendRequestClicked()
                isFollowing -> listener?.onUnfollowClicked()
                else -> listener?.onFollowClicked()
            }
        }
    }

    private var listener: EventListener? = null

    var isInvited: Boolean = false
        set(value) {
            // Both flags start false and the setters skip unchanged values, so the XML text
            // remains until a flag actually changes.
            if (field == value) {
                return
            }
            field = value
            updateText()
        }

    var isFollowing: Boolean = false
        set(value) {
            if (field == value) {
                return
            }
            field = value
            updateText()
        }

    private fun updateText() {
        text = if (isInvited) {
            string(R.string.tds_c2c_profile_reject_friend_request)
        } else if (isFollowing) {
            val icon =
                drawable(R.drawable.tds_vt_ic_ec_checkmark).apply {
                    // An ImageSpan draws with the drawable's own bounds, so they are fixed here at
                    // a 16dp square. The tint is re-read from the theme on each update.
                    setBounds(0, 0, 16.dpInt, 16.dpInt)
                    setTint(context.getStyledAttrs().getColor(R.attr.tdsIconProperty))
                }
            // The first leading space is replaced by the checkmark icon
            val str = "  " + string(R.string.tds_c2c_profile_is_following)
            SpannableString(str).apply {
                // The span covers index 0 only, the first space. The second space stays as the gap
                // between the icon and the label.
                setSpan(CenterImageSpan(icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else {
            string(R.string.tds_c2c_profile_follow)
        }
    }

    fun setListener(listener: EventListener?) {
        this.listener = listener
    }
}
