package defaults

import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.config.TDSEmptyViewConfig
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.channellist.TDSChannelListDelegate
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText

/**
 * What the simple delegates do for their view hooks. The delegate is passed in so a hook can
 * reach its componentProvider.
 */
object TDSDelegateDefaults {

    /**
     * No custom header: the list shows only its own views.
     */
    fun getCustomHeaderView(delegate: TDSChannelListDelegate, group: ViewGroup): View? = null

    /**
     * The plain channel list empty view, the same for every filter.
     */
    fun getEmptyViewConfig(delegate: TDSChannelListDelegate, filter: TDSChannelListFilter): TDSEmptyViewConfig =
        TDSEmptyViewConfig()

    /**
     * null lets the channel list pick its own empty view for the error.
     */
    fun getEmptyViewConfigForError(delegate: TDSChannelListDelegate, e: Throwable): TDSEmptyViewConfig? = null

    /**
     * The display text of the content (html stripped, tokens resolved), with no extra styling.
     */
    fun formatStyleableContent(delegate: TDSChannelDelegate, text: TDSMessageContentText): SpannableString =
        SpannableString(text.displayContent.orEmpty())
}
