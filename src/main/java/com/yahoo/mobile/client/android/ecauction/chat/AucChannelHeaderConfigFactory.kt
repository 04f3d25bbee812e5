/*
 * Builds chat channel header settings for three cases: the owner of a broadcast channel, a viewer
 * of that broadcast, and the other user in a one-to-one chat. Each suspend method fetches what it
 * needs through ApiClient. It turns the result into a SpannableString status line and, for peers,
 * an optional tag view factory. Any failed request falls back to an empty
 * TDSChannelHeaderDelegateConfig. The class keeps no state, so the methods can be called in any
 * order and as often as needed.
 */
package com.yahoo.mobile.client.android.ecauction.chat

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.CmsSocialServiceDialogManager
import com.yahoo.mobile.client.android.ecauction.models.AucBoothType
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.numberStringWithComma
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelHeaderDelegateConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelHeaderTagViewFactory
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Has no fields, so each call builds a new config from its own network results.
 */
class AucChannelHeaderConfigFactory {

    /**
     * Shows the owner the channel's member count, plus the package expiry date when one is known,
     * and colours that date red when it needs attention.
     */
    suspend fun createForBroadcastOwnerWithPowerPack(channel: TDSChannel, creatorId: String): TDSChannelHeaderDelegateConfig {
        val result = runCatching { ApiClient.getSocialPackageInfo(creatorId) }
        if (result.isFailure) {
            return TDSChannelHeaderDelegateConfig()
        }
        // A successful call that returns null also yields the empty config, the same as a thrown
        // error.
        val socialPackageInfo = result.getOrNull() ?: return TDSChannelHeaderDelegateConfig()

        val status = socialPackageInfo.status ?: SocialPackageInfo.Status.UNKNOWN
        val isExpired = status == SocialPackageInfo.Status.EXPIRED
        val isActive = status == SocialPackageInfo.Status.ACTIVE
        // Only ACTIVE and EXPIRED packages show a date. A missing status becomes UNKNOWN, gets no
        // date and uses the shorter string.
        val expireTime = if (isExpired || isActive) {
            socialPackageInfo.expiryInstant()
        } else {
            null
        }
        val expireTimeString = if (expireTime != null) {
            ECSuperTimeUtils.getFormatDateTimeStringFromEpochSecond(
                expireTime.epochSecond,
                "yyyy/MM/dd")
        } else {
            null
        }

        // A null memberTotal is shown as zero. The date-bearing string is used only when the
        // formatted date is non-empty.
        val headerMessage = SpannableString((channel.memberTotal ?: 0L).numberStringWithComma().let { displayedNumber ->
            if (expireTimeString.isNullOrEmpty()) {
                string(R.string.auc_social_service_chat_broadcast_owner_number_count, displayedNumber.orEmpty())
            } else {
                string(R.string.auc_social_service_chat_broadcast_owner_number_count_with_active_time, displayedNumber.orEmpty(), expireTimeString)
            }
        })

        // Highlighting applies to every expired package, but to an active one only when the
        // isSoonToExpired extension from CmsSocialServiceDialogManager says the expiry is close.
        if (isExpired || (isActive && expireTime != null && with(CmsSocialServiceDialogManager) { expireTime.isSoonToExpired() })) {
            if (expireTimeString != null && expireTimeString.isNotEmpty()) {
                // The span covers the last expireTimeString.length characters, so it relies on the
                // date sitting at the end of the localized string. For example, a "yyyy/MM/dd"
                // date has 10 characters, so the last 10 characters turn red.
                headerMessage.setSpan(
                    ForegroundColorSpan(color(R.color.auc_power_pack_warning_red)),
                    headerMessage.length - expireTimeString.length,
                    headerMessage.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        return TDSChannelHeaderDelegateConfig(supportingStatus = headerMessage)
    }

    /**
     * Names the broadcast owner for viewers. It uses the booth name and falls back to ecid when
     * the name is null.
     */
    suspend fun createForBroadcastViewer(creatorId: String): TDSChannelHeaderDelegateConfig {
        val result = runCatching { ApiClient.getBoothInfo(creatorId) }
        if (result.isSuccess) {
            val sellerInfo = result.getOrThrow()
            val headerMessage = SpannableString(
                string(
                    R.string.auc_chat_message_broadcast_owner,
                    sellerInfo.name ?: sellerInfo.ecid.orEmpty()
                )
            )
            return TDSChannelHeaderDelegateConfig(supportingStatus = headerMessage)
        } else {
            return TDSChannelHeaderDelegateConfig()
        }
    }

    suspend fun createForPeer(
        context: Context,
        rootView: ViewGroup,
        peerUserId: String
    ): TDSChannelHeaderDelegateConfig {

        // The outer runCatching turns any exception from the scope into an empty config. Each
        // inner runCatching lets one failed request degrade only its own part of the header.
        return runCatching {
            coroutineScope {
                // The three requests run concurrently, and coroutineScope returns only after all
                // of them finish.
                val deferredStatus = async {
                    val result = runCatching { ApiClient.getOrdersCount(peerUserId) }
                    if (result.isSuccess) {
                        // A failed count request gives an empty string, which leaves the
                        // supporting status blank rather than dropping the header.
                        val count = result.getOrThrow().toInt()
                        string(R.string.auc_chat_message_transaction_counts, count)
                    } else {
                        ""
                    }
                }
                val deferredOfficialAndBoothStoreSeller = async {
                    val result = runCatching { ApiClient.getBoothInfo(peerUserId) }
                    if (result.isSuccess) {
                        val sellerInfo = result.getOrThrow()
                        val isOfficial = sellerInfo.type == AucBoothType.Official
                        val isPremium = sellerInfo.isPremium == true

                        isOfficial to isPremium
                    } else {
                        // A failed booth lookup is treated as neither official nor premium, so no
                        // seller tag is chosen from it.
                        false to false
                    }
                }
                val deferredIsFollower = async {
                    val followers = runCatching { ApiClient.getMyFollowers(peerUserId) }
                    if (followers.isSuccess) {
                        val followers = followers.getOrThrow()
                        // Checks whether peerUserId is in the follower list fetched for that same
                        // id. A null response or null list makes the comparison false.
                        followers?.followers?.contains(peerUserId) == true
                    } else {
                        false
                    }
                }

                val transactionCountString = deferredStatus.await()
                val isOfficialAndStorePremiumSeller = deferredOfficialAndBoothStoreSeller.await()
                val isOfficialSeller = isOfficialAndStorePremiumSeller.first
                val isPremiumStoreSeller = isOfficialAndStorePremiumSeller.second
                val isFollower = deferredIsFollower.await()

                // Only one tag is shown. Official beats premium store, which beats follower, and
                // null means no tag.
                val tagViewFactory = if (isOfficialSeller) {
                    object : TDSChannelHeaderTagViewFactory {
                        override fun createTagView(): View {
                            val officialTag = ImageView(context)
                            officialTag.setImageResource(R.drawable.auc_vt_ic_official_tag)
                            return officialTag
                        }
                    }
                }
                else if (isPremiumStoreSeller) {
                    object : TDSChannelHeaderTagViewFactory {
                        override fun createTagView(): View {
                            // Passing rootView with attachToRoot false gives the view its layout
                            // params without adding it, so the caller decides where it goes.
                            return LayoutInflater.from(context).inflate(
                                R.layout.auc_tag_im_store,
                                rootView,
                                false
                            )
                        }
                    }
                }
                else if(isFollower) {
                    object : TDSChannelHeaderTagViewFactory {
                        override fun createTagView(): View {
                            return LayoutInflater.from(context).inflate(
                                R.layout.auc_tag_im_my_fan,
                                rootView,
                                false
                            )
                        }
                    }
                }
                else {
                    null
                }
                // The status may be an empty string when the order count could not be fetched.
                TDSChannelHeaderDelegateConfig(
                    supportingStatus = SpannableString(transactionCountString),
                    tagViewFactory = tagViewFactory
                )
            }
        }
            .getOrDefault(TDSChannelHeaderDelegateConfig())
    }

    companion object {
        private const val TAG = "AucChannelHeaderConfigFactory"
    }
}
