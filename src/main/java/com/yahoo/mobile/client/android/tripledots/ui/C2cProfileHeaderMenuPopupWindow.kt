/*
 * Builds a popup menu by inflating a layout and filling its container with buttons. Share is
 * always added, then delete-friend if isFriend, then unfollow if isFollowing. The flags are fixed
 * at construction, so the items cannot change later. Each button reads eventListener at click
 * time, so the listener can be assigned after the popup is built.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import androidx.core.view.updateLayoutParams
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R

/**
 * The content view is inflated without a parent because a PopupWindow has no parent view to attach
 * it to.
 */
@SuppressLint("InflateParams")
class C2cProfileHeaderMenuPopupWindow(
    context: Context,
    private val isFollowing: Boolean = false,
    private val isFriend: Boolean = false
) : PopupWindow() {

    interface EventListener {
        fun onShareClicked()
        fun onUnfollowClicked()
        fun onDeleteFriendClicked()
    }

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.tds_popupwindow_channel_header_menu, null, false)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    var eventListener: EventListener? = null

    /**
     * Init blocks and property initialisers run in textual order. This lazy is first read in the
     * second init, after the first init has set contentView, and reading it earlier would fail.
     */
    private val container: ViewGroup by lazy {
        contentView.findViewById(R.id.tds_function_container)
    }

    init {
        // Inflating with container as parent but attachToRoot false gives the container's layout
        // params. The button is then added by hand after its text and click handler are set.
        LayoutInflater.from(context).inflate(R.layout.tds_popupwindow_channel_menu_item, container, false).run {
            this as Button
            text = string(R.string.tds_c2c_profile_popup_menu_item_share_friend_title)
            setOnClickListener {
                eventListener?.onShareClicked()
            }
            container.addView(this)
        }
        // The container wraps its width so the popup is as wide as its widest item.
        container.updateLayoutParams {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        if (isFriend) {
            // When both flags are set, delete-friend comes before unfollow because the views are
            // appended in code order.
            LayoutInflater.from(context).inflate(R.layout.tds_popupwindow_channel_menu_item, container, false).run {
                this as Button
                text = string(R.string.tds_c2c_profile_popup_menu_item_delete_friend_title)
                setOnClickListener {
                    eventListener?.onDeleteFriendClicked()
                }
                container.addView(this)
            }
        }

        if (isFollowing) {
            LayoutInflater.from(context).inflate(R.layout.tds_popupwindow_channel_menu_item, container, false).run {
                this as Button
                text = string(R.string.tds_c2c_profile_popup_menu_item_unfollow_friend_title)
                setOnClickListener {
                    eventListener?.onUnfollowClicked()
                }
                container.addView(this)
            }
        }
    }
}
