/*
 * Shows a lottery's results as a list of header, rule, empty and winner rows, drawn differently
 * for the lottery owner, the winning user and other viewers. getItemViewType picks a row type from
 * the item's type, the isOwner flag and whether the item's winner matches the current profile's
 * imUserId. onCreateViewHolder and onBindViewHolder then build and fill the holder for that type.
 * notifyUserInfo stores an avatar URL and redraws only the current user's winning row. The owner's
 * contact button reports the bound winner through LotteryEventListener.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.stringArray
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSLottery
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterCompat
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import com.yahoo.mobile.client.android.tripledots.utils.maskNickName

class LotteryResultAdapter(
    private val isOwner: Boolean,
    private val listener: LotteryEventListener
) : ListAdapterCompat<TDSLottery.Result>(diffCallBack), ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * Null until notifyUserInfo runs; only the winning user's own row reads it, and a default
     * image is loaded while it is null.
     */
    private var userAvatarUrl: String? = null

    interface LotteryEventListener {

        /**
         *  This is a callback for contact the user
         */
        fun onContactUser(winner: TDSLottery.Winner)
    }

    override fun getItemCount(): Int {
        return currentList.size
    }

    /**
     * Scans the list in order and returns the index of the first row whose winner is the current
     * profile, or -1 when no row matches or no profile is loaded.
     */
    private fun getWinnerPosition(): Int {
        currentList.forEachIndexed { index, result ->
            val isWinner = result.isWinner(UserProfileRegistry.currentUserProfile?.imUserId ?: "")
            if (isWinner) return index
        }
        return -1
    }

    /**
     * The order of checks matters: header, rule and empty types win over everything else. After
     * them, isOwner comes before isWinner, so an owner who also won gets the owner row with the
     * contact button rather than the winner-user row.
     */
    override fun getItemViewType(position: Int) : Int {
        val item = getItem(position)
        val isWinner = item.isWinner(UserProfileRegistry.currentUserProfile?.imUserId ?: "")
        return when {
            item.type == TDSLottery.Type.Header -> VIEW_TYPE_HEADER
            item.type == TDSLottery.Type.Rule -> VIEW_TYPE_RULE
            item.type == TDSLottery.Type.EMPTY -> VIEW_TYPE_EMPTY

            // The owner can contact the winner
            isOwner -> VIEW_TYPE_WINNER_OWNER

            // The winner can always display name
            isWinner -> VIEW_TYPE_WINNER_USER

            // Only peer need to be masked name
            else -> VIEW_TYPE_WINNER_PEER
        }
    }

    /**
     * Keeps the avatar for later binds as well as the current one. Only the current user's winning
     * row is redrawn; when no such row exists, nothing is redrawn, but the URL is still used on
     * later binds.
     */
    fun notifyUserInfo(userInfo: UserInfo) {
        userAvatarUrl = userInfo.avatar

        val winnerPosition = getWinnerPosition()
        if (winnerPosition != -1) {
            notifyItemChanged(winnerPosition)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (holder is HeaderViewHolder) {
            // The winner position is worked out again on every header bind, so the header follows
            // list changes without its own state.
            val winnerPosition = getWinnerPosition()
            holder.setHeaderBackground(winnerPosition != -1, isOwner)
        } else if (holder is WinnerOwnerViewHolder) {
            holder.bindData(item)
        } else if (holder is RuleViewHolder) {
            holder.bindData(item)
        } else if (holder is WinnerPeerViewHolder) {
            holder.bindData(item)
        } else if (holder is WinnerEmptyViewHolder) {
            holder.bindData()
        } else if (holder is WinnerUserViewHolder) {
            holder.bindData(item, userAvatarUrl)
        }
    }

    /**
     * Any view type not listed, including VIEW_TYPE_WINNER_PEER, falls to the masked-name peer
     * holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> HeaderViewHolder(parent)
            VIEW_TYPE_RULE -> RuleViewHolder(parent)
            VIEW_TYPE_WINNER_OWNER -> WinnerOwnerViewHolder(parent, listener)
            VIEW_TYPE_EMPTY -> WinnerEmptyViewHolder(parent)
            VIEW_TYPE_WINNER_USER -> WinnerUserViewHolder(parent)
            else -> WinnerPeerViewHolder(parent)
        }
    }

    private class HeaderViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_listitem_lottery_header)) {

        /**
         * Views are looked up on first access, after the item view has been inflated by the
         * superclass constructor.
         */
        private val headerBg: ImageView by lazy {
            itemView.findViewById(R.id.tds_iv_fragment_lottery_result_winner_icon)
        }

        /**
         * The win artwork shows when the current user won or is the owner. A viewer who did not
         * win gets the lose artwork.
         */
        fun setHeaderBackground(isWinner: Boolean, isOwner: Boolean) {
            val bg = if (isWinner || isOwner) {
                R.drawable.tds_lottery_congratulations_win
            } else {
                R.drawable.tds_lottery_congratulations_lose
            }
            headerBg.setImageResource(bg)
        }
    }

    private class RuleViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_listitem_lottery_rule)) {

        private val ruleName: TextView by lazy {
            itemView.findViewById(R.id.tds_iv_channel_lottery_rule_title)
        }

        private val rulePrefix: TextView by lazy {
            itemView.findViewById(R.id.tds_iv_channel_lottery_rule_prefix)
        }

        private val prizeTitleArray = stringArray(R.array.tds_lottery_prize_title)

        @SuppressLint("SetTextI18n")
        fun bindData(result: TDSLottery.Result) {
            // Rule order is treated as 1-based: order 1 reads index 0 of the prize titles and
            // order 3 reads index 2. A missing rule or order also reads index 0.
            val order = result.rule?.order?.minus(1) ?: 0

            rulePrefix.text = prizeTitleArray[order]
            ruleName.text = result.rule?.rewardName
        }
    }

    /**
     * Reuses the peer layout and fills its name field with a fixed empty-winner string instead of
     * a name.
     */
    private class WinnerEmptyViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_listitem_lottery_winner_peer)) {

        private val winnerName: TextView by lazy {
            itemView.findViewById(R.id.tds_tv_lottery_winner_peer_name)
        }

        fun bindData() {
            winnerName.text = string(R.string.tds_lottery_empty_winner)
        }
    }

    /**
     * The listener is nullable here, so a click with no listener does nothing.
     */
    private class WinnerOwnerViewHolder(parent: ViewGroup, val listener: LotteryEventListener?) :
        RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_listitem_lottery_winner_owner)) {

        private val winnerName: TextView by lazy {
            itemView.findViewById(R.id.tds_tv_lottery_winner_owner_name)
        }

        private val contactUserButton: Button by lazy {
            itemView.findViewById(R.id.tds_btn_lottery_winner_owner_contact)
        }

        /**
         * The click handler reads lotteryResult when the click happens, so a recycled holder
         * reports the winner it is currently bound to. bindData must assign lotteryResult before
         * any click is handled.
         */
        init {
            contactUserButton.setOnClickListener {
                // A result with no winner ends the click without calling the listener.
                val winner = lotteryResult.winner ?: return@setOnClickListener
                listener?.onContactUser(winner)
            }
        }

        lateinit var lotteryResult: TDSLottery.Result

        fun bindData(result: TDSLottery.Result) {
            lotteryResult = result

            winnerName.text = getDisplayWinnerName(result)
        }
    }

    private class WinnerUserViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_listitem_lottery_winner_user)) {

        private val avatarIv: ShapeableImageView by lazy {
            itemView.findViewById(R.id.tds_iv_lottery_winner_avatar)
        }

        private val winnerName: TextView by lazy {
            itemView.findViewById(R.id.tds_tv_lottery_winner_user_name)
        }

        /**
         * The avatar always comes from the adapter's stored URL rather than from the result
         * itself.
         */
        fun bindData(result: TDSLottery.Result, url: String?) {
            winnerName.text = getDisplayWinnerName(result)
            avatarIv.loadImage(url ?: "https://cdn.example/avatar/default_192sq.jpg")
        }
    }

    private class WinnerPeerViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_listitem_lottery_winner_peer)) {

        private val winnerName: TextView by lazy {
            itemView.findViewById(R.id.tds_tv_lottery_winner_peer_name)
        }

        fun bindData(result: TDSLottery.Result) {
            // The name passes through maskNickName only in this holder. Owner and winner-user rows
            // show the unmasked name.
            winnerName.text = getDisplayWinnerName(result).maskNickName()
        }
    }

    companion object {
        /**
         * Contents are compared by hashCode and items by equals, so the diff depends on how
         * TDSLottery.Result defines both.
         */
        private val diffCallBack = object : DiffUtil.ItemCallback<TDSLottery.Result>() {
            override fun areContentsTheSame(oldItem: TDSLottery.Result, newItem: TDSLottery.Result): Boolean {
                return oldItem.hashCode() == newItem.hashCode()
            }

            override fun areItemsTheSame(oldItem: TDSLottery.Result, newItem: TDSLottery.Result): Boolean {
                return oldItem == newItem
            }
        }

        /**
         * These values must stay distinct, because getItemViewType and onCreateViewHolder match on
         * them.
         */
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_RULE = 1
        private const val VIEW_TYPE_WINNER_OWNER = 2
        private const val VIEW_TYPE_WINNER_PEER = 3
        private const val VIEW_TYPE_EMPTY = 4
        private const val VIEW_TYPE_WINNER_USER = 5

        /**
         * Prefers the winner's nickname and falls back to userId when the nickname is null or
         * empty. For example, nickname "Amy" gives "Amy", while an empty nickname with userId
         * "u42" gives "u42". A null winner, or a null userId in the fallback case, gives an empty
         * string.
         */
        fun getDisplayWinnerName(result: TDSLottery.Result) : String {
            return if (!result.winner?.nickName.isNullOrEmpty()) {
                result.winner?.nickName ?: ""
            } else {
                result.winner?.userId ?: ""
            }
        }
    }
}
