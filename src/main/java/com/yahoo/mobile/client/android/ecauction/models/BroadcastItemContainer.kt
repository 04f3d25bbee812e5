/*
 * Holds a broadcast while the editor builds it, and can be passed between screens as a Parcelable.
 * create makes one empty BroadcastItem for each slot of the layout. The editor then changes each
 * item's photo, upload and link fields in place, and sets the title. isDataValid decides whether
 * the result can be sent. Builder starts from an existing container and replaces only the lottery
 * or the title. Its build passes on the same broadcastItems list reference, so the new container
 * and the old one share their BroadcastItem objects.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.tripledots.model.TDSLottery
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * What the broadcast editor builds: a title, the layout and one item per slot of the layout, and
 * the lottery the broadcast belongs to (if any).
 */
@Parcelize
class BroadcastItemContainer(
    val layoutType: LayoutType,
    val broadcastItems: List<BroadcastItem>,
    val lottery: TDSLottery? = null,
    var title: String = ""
) : Parcelable {

    /**
     * A broadcast can be sent when it has a title and every item's photo has been uploaded.
     */
    @IgnoredOnParcel
    @get:JvmName("getIsDataValid")
    val isDataValid: Boolean
        get() = isDataValid()

    /**
     * Needs all three: a non-blank title, at least one item, and for each item both an UPLOADED
     * state and an upload result. For example, a title "Sale" with one UPLOADED item whose
     * imageUploadResult is still null gives false. A title of spaces gives false whatever the
     * items hold.
     */
    fun isDataValid(): Boolean = title.isNotBlank() && broadcastItems.isNotEmpty() &&
        broadcastItems.all { it.photoUploadState == PhotoUploadState.UPLOADED && it.imageUploadResult != null }

    /**
     * itemCount sets how many BroadcastItem slots create makes, so TYPE_1 gives a one-item list.
     */
    enum class LayoutType(val itemCount: Int) {
        TYPE_1(1)
    }

    /**
     * Only UPLOADED counts toward isDataValid; NONE, UPLOADING and RETRY all make the container
     * invalid.
     */
    enum class PhotoUploadState {
        NONE,
        UPLOADING,
        UPLOADED,
        RETRY
    }

    /**
     * nameId is a string resource used for the label. BOOTH offers only PREVIEW and DELETE, while
     * the other three offer every LinkAction entry.
     */
    enum class LinkItem(val nameId: Int, val linkActions: List<BroadcastEditorStore.LinkAction>) {
        PRODUCT(R.string.auc_broadcast_link_item_product, BroadcastEditorStore.LinkAction.entries),
        CAMPAIGN(R.string.auc_broadcast_link_item_campaign, BroadcastEditorStore.LinkAction.entries),
        BOOTH(
            R.string.auc_broadcast_link_item_booth,
            listOf(BroadcastEditorStore.LinkAction.PREVIEW, BroadcastEditorStore.LinkAction.DELETE)
        ),
        CUSTOM(R.string.auc_broadcast_link_item_custom, BroadcastEditorStore.LinkAction.entries);

        companion object {
            val availableItems: List<LinkItem> = listOf(PRODUCT, CAMPAIGN, BOOTH, CUSTOM)
        }
    }

    @Parcelize
    data class LinkConfig(
        val linkItem: LinkItem,
        val url: String,
        val title: String
    ) : Parcelable

    /**
     * Its fields are vars because the editor updates each slot in place rather than replacing it.
     */
    @Parcelize
    class BroadcastItem(
        var photoPath: String? = null,
        var photoUploadState: PhotoUploadState = PhotoUploadState.NONE,
        var imageUploadResult: AucImageUploadResult? = null,
        var linkConfig: LinkConfig? = null
    ) : Parcelable

    class Builder(container: BroadcastItemContainer) {
        private var layoutType: LayoutType = container.layoutType
        private var broadcastItems: List<BroadcastItem> = container.broadcastItems
        private var lottery: TDSLottery? = container.lottery
        private var title: String = container.title

        fun lottery(lottery: TDSLottery?) = apply { this.lottery = lottery }

        fun title(title: String) = apply { this.title = title }

        /**
         * The new container gets the copied layout and item list together with whatever lottery
         * and title were set on this builder.
         */
        fun build() = BroadcastItemContainer(layoutType, broadcastItems, lottery, title)
    }

    companion object {
        const val TITLE_MAX_LENGTH = 30

        /**
         * The title keeps its empty default here, so a fresh container is invalid until a title is
         * set.
         */
        fun create(layoutType: LayoutType, lottery: TDSLottery?): BroadcastItemContainer =
            BroadcastItemContainer(
                layoutType = layoutType,
                broadcastItems = List(layoutType.itemCount) { BroadcastItem() },
                lottery = lottery
            )
    }
}
