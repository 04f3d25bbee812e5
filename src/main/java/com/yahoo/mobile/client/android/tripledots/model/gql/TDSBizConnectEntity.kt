package com.yahoo.mobile.client.android.tripledots.model.gql

import android.os.Parcelable

import com.yahoo.mobile.client.android.tripledots.model.TDSImage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage

import kotlinx.parcelize.Parcelize

/**
 * A biz connect (official account) entity. Fields the query did not ask for stay null; friendCount
 * reads 0 then.
 *
 * @param type the entity's category type
 * @param brief the entity's brief as a JSON array of title/summary items, see toBizConnectEntityBrief
 * @param imChannelId the IM channel of this entity
 */
@Parcelize
data class TDSBizConnectEntity(
    val id: String? = null,
    val title: String? = null,
    val alias: String? = null,
    val type: String? = null,
    val status: String? = null,
    val userId: String? = null,
    val imChannelId: String? = null,
    val description: String? = null,
    val avatar: TDSImage? = null,
    val badges: List<TDSBizConnectBadge>? = null,
    val hashtags: List<String>? = null,
    val categories: List<TDSBizConnectCategory>? = null,
    val brief: String? = null,
    val friendCount: Int = 0,
    val friend: TDSBizConnectFriend? = null,
    val coupon: TDSCoupon? = null,
    val mallStore: MallStore? = null,
    val lastMessage: TDSMessage? = null,
    val lastMessageDigest: TDSMessageDigest? = null
) : Parcelable {

    /**
     * The entity's store on the mall; link is shown only while the store is open.
     */
    @Parcelize
    data class MallStore(
        val id: String? = null,
        val link: String? = null,
        val isOpen: Boolean = false
    ) : Parcelable
}
