/*
 * Moves a message RecyclerView to a chosen target (the bottom, an index, an index with an offset,
 * the last-read message or a message id) and can then flag the item it lands on for a highlight.
 * The view is held after attachRecyclerView and dropped when that owner's lifecycle is destroyed;
 * while it is null, scrolling returns at once. A target can be stored with scheduleNextScrollTo
 * and applied later by consumeNextScrollTarget, and scrollTo clears the stored target after it
 * runs. saveLastViewedScrollTarget records the first visible message as a MessageId target that
 * can later be passed back to scrollTo.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.adapter.payload.HighlightItemPayload
import com.yahoo.mobile.client.android.tripledots.datasource.MessageDataSource
import kotlinx.coroutines.delay

internal class MessagesAutoScroller(
    private val messageDataSource: MessageDataSource,
) {
    companion object {
        private const val TAG = "MessagesAutoScroller"
        /**
         * Milliseconds to wait before the highlight payload is sent, so the scroll happens before
         * the highlight.
         */
        private const val ANIMATE_HIGHLIGHT_DELAY = 200L
    }

    /**
     * Written only by saveLastViewedScrollTarget. It becomes null when the first visible row has
     * no message id, and keeps its old value when no row is visible.
     */
    var lastViewedScrollTarget: ScrollTarget.MessageId? = null
    /**
     * Pending target. Any scrollTo call with a view attached clears it, including a direct call
     * that did not come from consumeNextScrollTarget.
     */
    private var nextScrollTarget: ScrollTarget? = null
    private var recyclerView: RecyclerView? = null
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            // Drops the view reference on destroy. Later scroll calls become no-ops until
            // attachRecyclerView runs again.
            recyclerView = null
        }
    }

    /**
     * Positions outside the adapter range are ignored. If the view is not yet attached, the
     * highlight waits for the next attach.
     */
    private fun highlightItemAt(recyclerView: RecyclerView, position: Int) {
        val adapter = (recyclerView.adapter ?: return)
        if (position in 0 until adapter.itemCount) {
            if (ViewCompat.isAttachedToWindow(recyclerView)) {
                // Nothing is launched if no lifecycle owner is found. launchWhenCreated suspends
                // until the owner is at least CREATED.
                recyclerView.findViewTreeLifecycleOwner()?.lifecycleScope?.launchWhenCreated {
                    // Short delay before highlighting the item
                    delay(ANIMATE_HIGHLIGHT_DELAY)
                    adapter.notifyItemChanged(position, HighlightItemPayload)
                }
            } else {
                recyclerView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        // The listener removes itself first, so it highlights only once and not on
                        // every later reattach.
                        recyclerView.removeOnAttachStateChangeListener(this)
                        recyclerView.findViewTreeLifecycleOwner()?.lifecycleScope?.launchWhenCreated {
                            // Short delay before highlighting the item
                            delay(ANIMATE_HIGHLIGHT_DELAY)
                            adapter.notifyItemChanged(position, HighlightItemPayload)
                        }
                    }

                    override fun onViewDetachedFromWindow(v: View) = Unit
                })
            }
        }
    }

    private fun scrollByIndex(recyclerView: RecyclerView, target: ScrollTarget.Index) {
        // Only LinearLayoutManager is supported. Any other layout manager throws
        // IllegalStateException.
        val layoutManager = (recyclerView.layoutManager as? LinearLayoutManager ?: error("Unsupported layoutManager"))
        val index = target.index
        // The offset is a fraction of the visible height. For example, an extent of 1000 px with
        // percentageFromTop 0.25 gives 250, so the item's top sits 250 px below the start edge.
        val offset = (recyclerView.computeVerticalScrollExtent() * target.percentageFromTop).toInt()
        TDSLog.i(TAG, "scrollByIndex($target)")
        layoutManager.scrollToPositionWithOffset(index, offset)
        if (target.animateHighlight) {
            highlightItemAt(recyclerView, index)
        }
    }

    private fun scrollByIndexWithOffset(recyclerView: RecyclerView, target: ScrollTarget.IndexWithOffset) {
        val layoutManager = (recyclerView.layoutManager as? LinearLayoutManager ?: error("Unsupported layoutManager"))
        val index = target.index
        val offset = target.offsetFromTop
        TDSLog.i(TAG, "scrollByIndexWithOffset($target)")
        layoutManager.scrollToPositionWithOffset(index, offset)
        if (target.animateHighlight) {
            highlightItemAt(recyclerView, index)
        }
    }

    private fun scrollToBottom(recyclerView: RecyclerView) {
        // Returns when there is no adapter. An empty adapter gives -1, which the next line
        // rejects.
        val lastIndex = recyclerView.adapter?.itemCount?.minus(1) ?: return
        if (lastIndex < 0) return
        TDSLog.i(TAG, "scrollToBottom($lastIndex)")
        // Smooth scroll here, while the index-based paths jump straight to the position.
        recyclerView.smoothScrollToPosition(lastIndex)
    }

    fun attachRecyclerView(lifecycleOwner: LifecycleOwner, recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    }

    fun consumeNextScrollTarget() {
        // Returns without clearing the pending target, so it can still be consumed after a view is
        // attached.
        recyclerView ?: return
        val nextScrollTarget = nextScrollTarget ?: return
        TDSLog.i(TAG, "consumeNextScrollTarget($nextScrollTarget)")
        scrollTo(nextScrollTarget)
    }

    fun saveLastViewedScrollTarget(layoutManager: LinearLayoutManager) {
        TDSLog.i(TAG, "saveLastViewedScrollTarget()")

        // Find scroll position
        val position = layoutManager.findFirstVisibleItemPosition()
        if (position < 0) {
            val tag = TAG
            val msg = "saveLastViewedScrollTarget(): Skip! position < 0"
            TDSLog.w(tag, msg)
            return
        }

        // Find the offset from the recyclerView top
        val itemView = layoutManager.findViewByPosition(position)
        // The top can be negative when the item is partly scrolled off. For example, -40 puts the
        // item back 40 px above the top on restore. If the view is not found, 0 is used.
        val offsetFromTop = itemView?.top ?: 0

        // Save the messageId
        lastViewedScrollTarget = messageDataSource.currentMessages
            .getOrNull(position)
            ?.message
            ?.messageId
            ?.let { messageId -> ScrollTarget.MessageId(id = messageId, offsetFromTop = offsetFromTop, animateHighlight = false) }
    }

    fun scheduleNextScrollTo(target: ScrollTarget) {
        TDSLog.i(TAG, "scheduleNextScrollTo($target)")
        // Replaces any target scheduled earlier.
        nextScrollTarget = target
    }

    fun scrollTo(target: ScrollTarget) {
        val recyclerView = recyclerView ?: return
        TDSLog.i(TAG, "scrollTo($target)")
        when (target) {
            is ScrollTarget.Bottom -> {
                scrollToBottom(recyclerView)
            }
            is ScrollTarget.Index -> {
                scrollByIndex(recyclerView, target)
            }
            is ScrollTarget.IndexWithOffset -> {
                scrollByIndexWithOffset(recyclerView, target)
            }
            is ScrollTarget.LastReadMessage -> {
                val lastReadBubbleIndex = messageDataSource.getLastReadBubbleIndexOrNull()
                if (lastReadBubbleIndex == null) {
                    TDSLog.e(TAG, "consumeNextScrollPosition(): Skip! lastReadBubbleIndex is null")
                } else {
                    // The last-read message is converted to an Index target, so Index's default
                    // percentageFromTop applies.
                    scrollByIndex(
                        recyclerView, ScrollTarget.Index(
                            index = lastReadBubbleIndex,
                            animateHighlight = target.animateHighlight
                        )
                    )
                }
            }
            is ScrollTarget.MessageId -> {
                // If the same id appears more than once, the highest position wins.
                val position = messageDataSource.currentMessages
                    .indexOfLast { it.message?.messageId == target.id } // Find it in reverse

                if (position >= 0) {
                    scrollByIndexWithOffset(
                        recyclerView,
                        ScrollTarget.IndexWithOffset(
                            index = position,
                            offsetFromTop = target.offsetFromTop,
                            animateHighlight = target.animateHighlight
                        )
                    )
                } else {
                    TDSLog.e(TAG, "consumeNextScrollPosition(): Skip! message not found")
                }
            }
        }
        // This runs after every branch, including failed lookups, so a target that was not found
        // is dropped rather than retried.
        nextScrollTarget = null
    }
}
