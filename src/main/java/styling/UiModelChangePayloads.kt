package styling

import android.text.SpannableString
import com.yahoo.mobile.client.android.tripledots.delegation.minichannel.TDSMiniChannelDelegate
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText

/**
 * What the simple mini channel delegate does for its styling hook. The delegate is passed in so
 * the hook can reach its componentProvider.
 */
object UiModelChangePayloads {

    /**
     * The display text of the content (html stripped, tokens resolved), with no extra styling.
     */
    fun format(delegate: TDSMiniChannelDelegate, content: TDSMessageContentText): SpannableString =
        SpannableString(content.displayContent.orEmpty())
}
