/*
 * Defines a parcelable chat-message model for a live auction room that Gson can read, with
 * `blocked` in JSON mapping to `isBlocked`. Locally generated room events are made through
 * companion factories, each of which fixes a type string and fills the content from a string
 * resource or from caller text. Some factories also pass the user's nickname through
 * `getMaskedName` first. Messages built this way leave `createDate`, `creator` and `isBlocked` at
 * their constructor defaults.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.libs.ecmix.utils.isValidEcid
import com.yahoo.mobile.client.android.libs.ecmix.utils.maskEcid
import com.yahoo.mobile.client.android.libs.ecmix.utils.maskNickname
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import io.privobex.android.sdk.messaging.User

import kotlinx.parcelize.Parcelize

import androidx.annotation.Keep

@Keep
@Parcelize
data class LiveMessage(
    var type: String? = null,
    var content: String? = null,
    var nickname: String? = null,
    val screenName: String? = null,
    var createDate: Long? = null,
    var creator: User? = null,
    @SerializedName("blocked")
    var isBlocked: Boolean? = false
) : Parcelable {

    /**
     * The type is fixed when the builder is created, and each setter returns the builder so calls
     * can be chained. Any field that is never set stays null.
     */
    class LiveMessageRawDataBuilder(private val type: String) {
        private var content: String? = null
        private var nickname: String? = null
        private var screenName: String? = null

        fun build(): LiveMessage {
            // Only four fields are passed, so every built message has a null `createDate` and
            // `creator`, and `isBlocked` is false.
            return LiveMessage(type, content, nickname, screenName)
        }

        fun setContent(content: String?): LiveMessageRawDataBuilder {
            this.content = content
            return this
        }

        fun setNickname(nickname: String?): LiveMessageRawDataBuilder {
            this.nickname = nickname
            return this
        }

        fun setScreenName(screenName: String?): LiveMessageRawDataBuilder {
            this.screenName = screenName
            return this
        }
    }

    companion object {

        // Nicknames are only masked while a user is logged in
        private fun getMaskedName(nickname: String): String {
            return if (!AucAccountManager.getInstance().isLogin()) {
                nickname
            } else {
                // Names that pass `isValidEcid` get ECID masking and all others get nickname
                // masking. `orEmpty` turns a null mask result into an empty string.
                if (nickname.isValidEcid()) {
                    nickname.maskEcid().orEmpty()
                } else {
                    nickname.maskNickname().orEmpty()
                }
            }
        }

        /**
         * Uses the same string resource as `createGrabListingMsg`, so the two messages show the
         * same text and differ only in type.
         */
        fun createAddToCartMsg(nickname: String): LiveMessage {
            return LiveMessageRawDataBuilder("addCart")
                .setContent(string(R.string.auc_live_message_grab_listing))
                .setNickname(getMaskedName(nickname))
                .build()
        }

        fun createEncourageView(): LiveMessage {
            // Content and screen name are empty strings while the nickname stays null.
            return LiveMessageRawDataBuilder("encourageView")
                .setContent("")
                .setScreenName("")
                .build()
        }

        fun createEnterRoomMsg(nickname: String): LiveMessage {
            return LiveMessageRawDataBuilder("enterRoom")
                .setContent(string(R.string.auc_live_message_enter_room))
                .setNickname(getMaskedName(nickname))
                .build()
        }

        fun createFavoriteHostMsg(nickname: String): LiveMessage {
            return LiveMessageRawDataBuilder("favoriteHost")
                .setContent(string(R.string.auc_live_message_add_favorite))
                .setNickname(getMaskedName(nickname))
                .build()
        }

        fun createGrabListingMsg(nickname: String): LiveMessage {
            return LiveMessageRawDataBuilder("grabListing")
                .setContent(string(R.string.auc_live_message_grab_listing))
                .setNickname(getMaskedName(nickname))
                .build()
        }

        /**
         * The host name is stored as given, without masking.
         */
        fun createHostMsg(hostName: String?, hostMsg: String?): LiveMessage {
            return LiveMessageRawDataBuilder("hostMessage")
                .setContent(hostMsg)
                .setNickname(hostName)
                .build()
        }

        /**
         * The nickname is an empty string here rather than null.
         */
        fun createRemindFavoriteHost(): LiveMessage {
            return LiveMessageRawDataBuilder("remindFavoriteHostMessage")
                .setContent("")
                .setNickname("")
                .build()
        }

        /**
         * Unlike enter-room or favorite messages, this nickname is not masked.
         */
        fun createShareLive(nickname: String?): LiveMessage {
            return LiveMessageRawDataBuilder("shareLive")
                .setContent(string(R.string.auc_live_message_share))
                .setNickname(nickname)
                .build()
        }

        /**
         * The user's nickname and text are stored unmasked and may be null.
         */
        fun createUserMessage(nickname: String?, msg: String?): LiveMessage {
            return LiveMessageRawDataBuilder("userMessage")
                .setContent(msg)
                .setNickname(nickname)
                .build()
        }

        /**
         * `price` is the format argument for the won-bid resource; for example, 500 is inserted
         * into that template. This message fills the screen name and leaves the nickname null.
         */
        fun createWonBid(screenName: String?, price: Int): LiveMessage {
            return LiveMessageRawDataBuilder("wonBid")
                .setContent(string(R.string.auc_live_bid_won_bid, price))
                .setScreenName(screenName)
                .build()
        }
    }
}
