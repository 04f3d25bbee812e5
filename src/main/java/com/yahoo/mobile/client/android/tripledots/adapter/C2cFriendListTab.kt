/*
 * Names the pages a friend list pager can show, each carrying its display title. The title is
 * resolved once, when the enum constants are first created.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.os.Parcelable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import kotlinx.parcelize.Parcelize

@Parcelize
enum class C2cFriendListTab(val tabName: String) : Parcelable {
    Friends(string(R.string.tds_c2c_friend_list_tab_friends)),
    Requests(string(R.string.tds_c2c_friend_list_tab_requests)),
    Followers(string(R.string.tds_c2c_friend_list_tab_followers)),
    Following(string(R.string.tds_c2c_friend_list_tab_following));
}
