/*
 * Binds a friend request into a list row: the avatar (with a default drawable if loading fails),
 * the nickname, the invite time, an optional greeting and a status line with accept and reject
 * buttons. The greeting sits in a view stub that is inflated only the first time a non-empty
 * greeting arrives, and `greetingBinding` keeps it for later binds of the recycled row. `bindTo`
 * ends by calling `updateFriendStatusType`, which can also be called alone to refresh the status
 * and buttons without rebinding the other fields.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsListitemC2cFriendRequestBinding
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewstubC2cFriendRequestGreetingBinding
import com.yahoo.mobile.client.android.tripledots.model.FriendStatusType
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFriend
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import com.yahoo.mobile.client.android.tripledots.utils.parseEpochTimeInSec
import com.yahoo.mobile.client.android.tripledots.utils.toTimeText
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader

internal class C2cFriendRequestViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_listitem_c2c_friend_request)) {

    private val binding = TdsListitemC2cFriendRequestBinding.bind(itemView)
    /**
     * Stays null until the stub is inflated. After that it holds the greeting views, because a
     * view stub can be inflated only once and later binds must reuse the same view.
     */
    private var greetingBinding: TdsViewstubC2cFriendRequestGreetingBinding? = null

    /**
     * Returns the greeting root if it already exists. Otherwise it inflates the stub only when
     * asked, so rows without a greeting never create the view. The new view's clickables are
     * registered with `eventHub` here because the view did not exist when `init` ran.
     */
    private fun getGreetingViewOrNull(inflateIfNotExist: Boolean = false): View? {
        if (greetingBinding?.root != null)
            return greetingBinding?.root

        return if (inflateIfNotExist) {
            /**
             * Inflate TdsViewstubC2cFriendRequestGreetingBinding manually.
             * To use greeting text view in viewholder directly.
             */
            val inflatedView = binding.tdsGreetingViewStub.inflate().also { view ->
                eventHub { setClickableViews(view) }
            }

            TdsViewstubC2cFriendRequestGreetingBinding.bind(inflatedView).apply {
                greetingBinding = this
            }.root
        } else null
    }

    private fun showButtons(show: Boolean) {
        binding.run {
            tdsAcceptButton.isVisible = show
            tdsRejectButton.isVisible = show
        }
    }

    init {
        eventHub {
            setClickableViews(
                itemView,
                binding.tdsAcceptButton,
                binding.tdsRejectButton
            )
        }
    }

    fun bindTo(friend: PapiFriend) {
        binding.run {
            tdsAvatar.loadImage(
                url = friend.avatar,
                listener = object : TDSImageLoader.SimpleStatusListener() {
                    override fun onLoadFailed(e: Throwable?) {
                        tdsAvatar.setImageResource(R.drawable.tds_ic_channel_list_default_avatar_single)
                    }
                })
            tdsName.text = friend.nickname
            // A null invite time gives null text, which clears any time left over from the
            // previous item bound to this row.
            tdsTime.text = friend.inviteTime?.parseEpochTimeInSec()?.toTimeText()
            updateFriendStatusType(
                FriendStatusType.from(friend.type ?: "")
            )
        }

        // When a row with a greeting is recycled for a friend with a null or empty greeting, the
        // view must be hidden. The else branch hides it without inflating a stub that was never
        // used.
        friend.greeting.let { text ->
            if (text?.isNotEmpty() == true) {
                getGreetingViewOrNull(true)?.isVisible = true
                greetingBinding?.tdsGreetingText?.text = text
            } else {
                getGreetingViewOrNull()?.isVisible = false
            }
        }
    }

    /**
     * The `when` both sets button visibility and picks the description. For Accepted or Rejected,
     * the buttons are hidden and the matching string resource is resolved through `string()`. Any
     * other type shows the buttons and yields null, so `setText` clears the description. For
     * example, Rejected hides both buttons and shows `tds_c2c_friend_request_rejected`.
     */
    fun updateFriendStatusType(type: FriendStatusType) {
        binding.tdsDescription.setText(
            when (type) {
                FriendStatusType.Accepted -> {
                    showButtons(false)
                    R.string.tds_c2c_friend_request_accepted
                }
                FriendStatusType.Rejected -> {
                    showButtons(false)
                    R.string.tds_c2c_friend_request_rejected
                }
                else -> {
                    showButtons(true)
                    null
                }
            }
                ?.string()
        )
    }
}
