package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import com.yahoo.mobile.client.android.tripledots.R

/**
 * The channel row when the current user chats as a business account (OneIM): the avatar is drawn
 * the OneIM way (see MultipleAvatarView's isOneIM attribute).
 */
class ChannelItemForOneIMViewHolder(parent: ViewGroup) :
    ChannelItemViewHolder(parent, R.layout.tds_listitem_channel_one_im)
