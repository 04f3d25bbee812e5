/*
 * Channel header that switches between an expanded state, which shows the title, and a collapsed
 * state, which shows the collapse group and, if allowed, three avatars. setAvatars records whether
 * avatars may show, and collapse reads that flag later. isCollapsed only checks the collapse
 * group, so hide makes it report false until show or collapse runs. The member count text switches
 * to ten-thousand units from 10000 upward.
 */
package com.yahoo.mobile.client.android.tripledots.ui.channelheader

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

class TopicChannelHeaderView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    private val avatarIvs: List<ImageView>
    private val memberCountTv: TextView
    private val titleTv: TextView
    private val collapseGroup: Group
    private val avatarGroup: Group

    /**
     * Written by setAvatars and read by collapse; stays false until a list with at least
     * avatarIvs.size URLs is passed in.
     */
    private var shouldShowAvatars = false

    init {
        inflate(context, R.layout.tds_view_topic_channel_header, this)

        avatarIvs = listOf(
            findViewById(R.id.tds_topic_channel_header_avatar_1),
            findViewById(R.id.tds_topic_channel_header_avatar_2),
            findViewById(R.id.tds_topic_channel_header_avatar_3)
        )
        memberCountTv = findViewById(R.id.tds_topic_channel_header_member_count)
        titleTv = findViewById(R.id.tds_topic_channel_header_title)
        collapseGroup = findViewById(R.id.tds_topic_channel_header_collapse_group)
        avatarGroup = findViewById(R.id.tds_topic_channel_header_avatar_group)

        // Fills the count text at construction so it is not blank before the first real count
        // arrives.
        setMemberCount(count = 0)
    }

    fun collapse() {
        titleTv.visibility = GONE
        collapseGroup.visibility = VISIBLE
        avatarGroup.visibility = if (shouldShowAvatars) {
            VISIBLE
        } else {
            GONE
        }
    }

    fun expand() {
        titleTv.visibility = VISIBLE
        collapseGroup.visibility = GONE
        // Avatars are hidden while expanded, whatever shouldShowAvatars holds.
        avatarGroup.visibility = GONE
    }

    fun hide() {
        // INVISIBLE keeps the group's layout space, unlike GONE; isCollapsed then returns false.
        collapseGroup.visibility = INVISIBLE
    }

    fun isCollapsed() = collapseGroup.visibility == VISIBLE

    fun setAvatars(avatarUrls: List<String>) {
        // Avatars are only shown when every avatar slot can be filled
        shouldShowAvatars = avatarUrls.size >= avatarIvs.size
        // Applied right away, so calling this while expanded makes the avatars visible even though
        // expand hid them.
        avatarGroup.visibility = if (shouldShowAvatars) {
            VISIBLE
        } else {
            GONE
        }

        if (!shouldShowAvatars) {
            return
        }

        // Extra URLs are dropped: with 5 URLs, slots 0 to 2 get the first three.
        avatarUrls.take(avatarIvs.size).forEachIndexed { index, url ->
            avatarIvs[index].loadImage(
                url,
                listener = object : TDSImageLoader.SimpleStatusListener() {
                    override fun onLoadFailed(e: Throwable?) {
                        // On a failed load, this slot alone falls back to the default avatar.
                        avatarIvs[index].setImageResource(R.drawable.tds_ic_channel_list_default_avatar_single)
                    }
                }
            )
        }
    }

    fun setMemberCount(count: Long) {
        memberCountTv.text = when {
            // A negative count is shown as 0 through the thousands string.
            count < 0 -> {
                context.getString(R.string.tds_drawer_header_thousands_people, 0)
            }
            // Passes a Double in ten-thousand units, e.g. 25000 becomes 2.5; 9999 falls to the
            // else branch and passes the Long unchanged.
            count >= 10000 -> {
                context.getString(R.string.tds_drawer_header_ten_thousands_people, count.toDouble() / 10000)
            }
            else -> {
                context.getString(R.string.tds_drawer_header_thousands_people, count)
            }
        }
    }

    fun setTitle(text: String) {
        titleTv.text = text
    }

    fun show() {
        // Restores only the collapse group; title and avatar visibility stay as they were.
        collapseGroup.visibility = VISIBLE
    }
}
