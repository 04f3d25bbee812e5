/*
 * Models a chat channel and its nested data: members, users, category, rules and rule color
 * themes. The Gson SerializedName annotations map JSON keys onto fields, and Parcelize lets each
 * class be passed through Android parcels. CategoryType turns a category id string into an enum
 * value. getMeInMembers links the channel to the signed-in user by reading the profile from
 * TDSEnvironment and searching members.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.tripledots.TDSChannelTag
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.utils.isSameUserId
import kotlinx.parcelize.Parcelize

/**
 * Every field defaults to null except isLiveMode and isReadOnly, which default to false.
 */
@Parcelize
data class TDSChannel(
    @SerializedName(value = "channelId", alternate = ["id"]) val id: String? = null,
    @SerializedName("channelType") val type: TDSChannelType? = null,
    val category: Category? = null,
    val creatorId: String? = null,
    val subject: String? = null,
    val imageUrl: String? = null,
    val unreadCount: Int? = null,
    val lastMessage: TDSMessage? = null,
    val lastMessageTimestamp: Long? = null,
    val lastReadTimestamp: Long? = null,
    val tags: List<TDSChannelTag>? = null,
    val memo: String? = null,
    val isVisible: Boolean? = null,
    val endTs: String? = null,
    val rules: List<Rule>? = null,
    val memberTotal: Long? = null,
    val members: List<Member>? = null,
    val users: List<User>? = null,
    val admins: List<Member>? = null,
    val announcements: List<Announcement>? = null,
    val isLiveMode: Boolean = false,
    val hashTags: List<String>? = null,
    val guidMigration: Long? = null,
    val isReadOnly: Boolean = false
) : Parcelable {
    @Parcelize
    data class User(
        val id: String? = null,
    ) : Parcelable

    @Parcelize
    data class Category(
        val id: String? = null
    ) : Parcelable

    enum class CategoryType(val id: String) {
        Common("0"),
        Anonymous("1"),
        Entity("2"),
        Stock("3"),
        NTK("4"),
        Covid("5"),
        Huge("6"),
        Official("17"),
        Shopping("18"),
        Invalid("")
        ;
        companion object {
            /**
             * Returns the first constant whose id equals the argument, or Invalid when none does;
             * for example, from("17") gives Official and from("7") gives Invalid.
             */
            fun from(id: String): CategoryType {
                return CategoryType
                    .values()
                    .find { it.id == id }
                    ?: Invalid
            }
        }

    }

    /**
     * Only userId is read-only; the other fields are var, so a Member held in members or admins
     * can be changed in place.
     */
    @Parcelize
    data class Member(
        val userId: String? = null,
        var nickname: String? = null,
        var avatar: String? = null,
        var subscription: Boolean? = null,
        var role: String? = null,
        var status: String? = null
    ) : Parcelable

    /**
     * message, avatar and name have no defaults, so Kotlin callers must pass them.
     */
    @Parcelize
    data class Rule(
        val message: String?,
        val avatar: String?,
        val name: String?,
        val createdTs: String? = null,
        val isDefault: Boolean = false,
        val rawData: RuleRawData? = null,
        val colors: RuleColor? = null
    ): Parcelable

    @Parcelize
    data class RuleRawData(
        val title: String? = null,
        val contents: List<String>? = null,
        val moreText: String? = null,
        val moreLink: String? = null
    ): Parcelable

    @Parcelize
    data class RuleColor (
        val channel: RuleColorTheme? = null,
        val popup: RuleColorTheme? = null
    ): Parcelable

    @Parcelize
    data class RuleColorTheme (
        val background: String? = null,
        val title: String? = null,
        val content: String? = null,
        val link: String? = null
    ): Parcelable

    /**
     * Returns null when there is no current profile or registerId, when members is null, or when
     * no member matches; otherwise it returns the first member whose userId passes isSameUserId
     * against the register id.
     */
    fun getMeInMembers(): Member? {
        val myUserId = TDSEnvironment.currentUserProfile?.registerId ?: return null
        return members?.firstOrNull { member ->
            member.userId.isSameUserId(myUserId)
        }
    }
}
