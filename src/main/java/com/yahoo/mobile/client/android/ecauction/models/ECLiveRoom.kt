/*
 * Models a live-stream room as a Gson-mapped, parcelable data class in which every field is
 * nullable. Read-side properties combine the live and replay stats and derive on-air state from
 * the status string. Companion factories build trimmed copies that serve as request bodies for
 * creating workspace or studio rooms and for updating a room's status.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.annotation.StringDef
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECLiveRoom(
    var category: ECLiveCategory? = null,
    val type: String? = null,
    val beginTs: String? = null,
    var description: String? = null,
    val endTs: String? = null,
    val host: ECLiveHost? = null,
    val id: String? = null,
    @SerializedName(value = "likes", alternate = ["likeCount"])
    val likes: Int? = null,
    @SerializedName("listings")
    private var _listings: MutableList<ECLiveListing>? = null,
    var name: String? = null,
    val currentListingId: String? = null,
    val status: String? = null,
    var images: ECLiveImages? = null,
    val liveStats: LiveStats? = null,
    val replayStats: LiveStats? = null,
    val roomUrl: String? = null,
    val chatRoomId: String? = null,
    var streamRelays: List<StreamRelay>? = null,
    val partnerProperties: PartnerProperties? = null,
    val errors: List<ECError>? = null,
    @Expose(deserialize = false, serialize = false)
    var countdown: Int? = null
) : Parcelable {

    /**
     * The getter stores a new empty list the first time it is read, so items added to the returned
     * list persist in the room. The !! cannot fail because the field was just filled.
     */
    var listings: MutableList<ECLiveListing>
        get() {
            if (_listings == null) {
                _listings = mutableListOf()
            }
            return _listings!!
        }
        set(listing) {
            this._listings = listing
        }

    /**
     * A missing stats object counts as zero, so live addCarts of 3 with no replay stats gives 3.
     */
    val totalAddCarts: Int
        get() = (liveStats?.addCarts ?: 0) + (replayStats?.addCarts ?: 0)

    val totalPageViews: Int
        get() = (liveStats?.pageViews ?: 0) + (replayStats?.pageViews ?: 0)

    /**
     * This is true only for the exact status "live". A null status gives false.
     */
    val isOnAir: Boolean
        get() = LIVE == status

    @Retention(AnnotationRetention.SOURCE)
    @StringDef(STUDIO, WORKSPACE)
    annotation class RoomType

    @Retention(AnnotationRetention.SOURCE)
    @StringDef(LIVE, FINISHED, HIDDEN, CANCELLED)
    annotation class RoomStatus

    companion object {
        private const val DEFAULT_WORKSPACE_ROOM_NAME = "Workspace room"
        private const val DEFAULT_WORKSPACE_ROOM_DESCRIPTION = "Room for add live stream candidate listings"

        const val LIVE = "live"
        const val CANCELLED = "cancelled"
        const val FINISHED = "finished"
        const val HIDDEN = "hidden"
        const val STUDIO = "studio"
        const val WORKSPACE = "workspace"

        /**
         * A null room, or a status such as "hidden" or "cancelled", maps to UNSPECIFIED.
         */
        fun getPlayerType(liveRoom: ECLiveRoom?): LiveMediaBrowserManager.PlayerType {
            return when (liveRoom?.status) {
                LIVE -> LiveMediaBrowserManager.PlayerType.STREAM
                FINISHED -> LiveMediaBrowserManager.PlayerType.REPLAY
                else -> LiveMediaBrowserManager.PlayerType.UNSPECIFIED
            }
        }

        /**
         * Only type, name and description are set, and every other field stays null.
         */
        fun newCandidateRoomRequestModel(): ECLiveRoom {
            return ECLiveRoom(
                type = WORKSPACE,
                description = DEFAULT_WORKSPACE_ROOM_DESCRIPTION,
                name = DEFAULT_WORKSPACE_ROOM_NAME
            )
        }
        /**
         * Id, status and stats are dropped. Reading liveRoom.listings fills an empty list into the
         * source room if it has none, and both rooms then share that same list instance.
         */
        fun newCreateLiveRoomRequestModel(liveRoom: ECLiveRoom): ECLiveRoom {
            return ECLiveRoom(
                category = liveRoom.category,
                type = STUDIO,
                description = liveRoom.description,
                _listings = liveRoom.listings,
                name = liveRoom.name,
                images = liveRoom.images,
                streamRelays = liveRoom.streamRelays
            )
        }
        /**
         * Only id, status and streamRelays are set, so the request carries nothing else.
         */
        fun newUpdateLiveRoomStatusRequestModel(
            id: String?,
            @RoomStatus status: String?,
            streamRelays: List<StreamRelay>?
        ): ECLiveRoom {
            return ECLiveRoom(
                id = id,
                status = status,
                streamRelays = streamRelays
            )
        }
    }
}
