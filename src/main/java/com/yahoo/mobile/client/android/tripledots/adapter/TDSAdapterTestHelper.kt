package com.yahoo.mobile.client.android.tripledots.adapter

import androidx.annotation.VisibleForTesting
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.uimodel.CarouselItem
import com.yahoo.mobile.client.android.tripledots.uimodel.ChannelListItem

/**
 * Helper class that helps unit / integration tests to access some properties of the
 * [RecyclerView.Adapter] attached to the [recyclerView].
 */
@VisibleForTesting
class TDSAdapterTestHelper(private val recyclerView: RecyclerView) {

    /**
     * Throws IllegalStateException when no adapter is attached, so every accessor below fails at
     * once instead of reporting empty data.
     */
    private val requireAdapter get() = (recyclerView.adapter ?: error("adapter is null"))

    /**
     * Re-read on every access, so it reflects the adapter's current list. With a ConcatAdapter the
     * first MessageBubbleListAdapter is used, and the cast throws if there is none. Any other
     * adapter type gives an empty list, so all bubble counts are 0.
     */
    private val messageBubbles
        get() = when (val adapter = requireAdapter) {
            is ConcatAdapter -> (adapter.adapters.firstOrNull { it is MessageBubbleListAdapter } as MessageBubbleListAdapter).currentList
            is MessageBubbleListAdapter -> adapter.currentList
            else -> emptyList()
        }

    /**
     * These are getters, so they follow adapter swaps. Each cast throws ClassCastException if the
     * attached adapter is of another type.
     */
    private val channelItems get() = (requireAdapter as ChannelListAdapter).currentList
    private val carouselItems get() = (requireAdapter as ChatroomCarouselAdapter).currentList
    private val channelTabs get() = (requireAdapter as ChannelTabAdapter)
    private val announcements get() = (requireAdapter as AnnouncementAdapter).currentList

    /**
     * Counts the number of message bubbles in the [recyclerView] whose message has the specified [type].
     *
     * @param type The type of the message to count.
     * @return The number of message bubbles whose message has the specified [type].
     */
    fun countMessageBubbles(type: TDSMessageType): Int {
        var count = 0
        if (messageBubbles.isNotEmpty()) {
            for (messageBubble in messageBubbles) {
                if (messageBubble.message?.type == type.value) {
                    count++
                }
            }
        }
        return count
    }

    /**
     * Counts the number of message bubbles in the [recyclerView] whose message has the specified [type]
     * and is a reply to another message.
     *
     * @param type The type of the message to count.
     * @return The number of message bubbles of the specified [type] that are a "reply" to a message.
     */
    fun countRepliedMessageBubbles(type: TDSMessageType): Int {
        var count = 0
        if (messageBubbles.isNotEmpty()) {
            for (messageBubble in messageBubbles) {
                // A bubble counts only if its type matches and its reply id is non-null. A bubble
                // with no message never counts.
                if (messageBubble.message?.type == type.value && messageBubble.message?.replyMsgId != null) {
                    count++
                }
            }
        }
        return count
    }

    /**
     * Counts the number of footer message bubbles, that is, bubbles that have an add message spec.
     *
     * @return The number of footer message bubbles in the [recyclerView].
     */
    fun countFooterBubbles(): Int {
        var count = 0
        if (messageBubbles.isNotEmpty()) {
            for (messageBubble in messageBubbles) {
                // A footer is recognised only by a non-null addMessageSpec, whatever its message.
                if (messageBubble.addMessageSpec != null) {
                    count++
                }
            }
        }
        return count
    }

    /**
     * Counts the number of channel items in the [recyclerView] that are of the [ChannelListItem.Channel] type.
     *
     * @return The number of [ChannelListItem] items in the [recyclerView] that are of the [ChannelListItem.Channel] type.
     */
    fun countChannelItems() = channelItems.count { it is ChannelListItem.Channel }

    /**
     * Returns the name of the channel tab at the specified [position].
     *
     * @param position The index of the tab to get the name of.
     * @return The name of the tab at the specified [position], or an empty string if it has none.
     */
    fun getChannelTabName(position: Int) = channelTabs[position].tabName.orEmpty()

    /**
     * Returns the number of items of the adapter attached to the [recyclerView].
     *
     * @return The number of items in the [recyclerView].
     */
    fun getItemCount() = requireAdapter.itemCount

    /**
     * Returns the subject of the channel carousel item at the specified [position].
     * @param position The index among the channel carousel items in the [recyclerView].
     * @return The subject of the channel carousel item at the specified [position], or an empty string if it has none.
     */
    fun getCarouselItemSubject(position: Int) = carouselItems.filterIsInstance<CarouselItem.Channel>()[position].channel.subject.orEmpty()

    /**
     * Counts the number of channel carousel items in the [recyclerView].
     * @return The number of channel carousel items in the [recyclerView].
     */
    fun countCarouselItems() = carouselItems.count { it is CarouselItem.Channel }

    /**
     * Counts the number of announcements in the [recyclerView], excluding the footer.
     * @return The number of announcements in the [recyclerView].
     */
    fun countAnnouncements() = announcements.count { it.id != "footer" }

    /**
     * findViewHolderForAdapterPosition returns null for positions that are not currently laid out,
     * so off-screen rows print "null".
     */
    fun dumpViewHolders() {
        println("[dumpViewHolders]:")
        requireAdapter.let { adapter ->
            (0 until adapter.itemCount).forEach { index ->
                recyclerView.findViewHolderForAdapterPosition(index).let { holder ->
                    if (holder == null) {
                        println("[$index] null")
                    } else {
                        println("[$index] " + holder.javaClass.name)
                    }
                }
            }
        }
    }
}
