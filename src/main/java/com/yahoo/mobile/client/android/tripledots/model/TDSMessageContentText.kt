/*
 * Models a text message: raw content that may hold HTML tags, style tokens parsed from it, and
 * links. From these it derives the plain text shown in channel lists and reply previews.
 * applyStyleFormat rewrites the content by wrapping chosen ranges in double braces and then
 * re-runs parseTokens. displayContent reverses that for display by stripping tags and replacing
 * each token's formatted form with its bare text. getLinks reads URLs straight from the raw
 * content.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageMetaData
import com.yahoo.mobile.client.android.tripledots.utils.TDSStyledTokenFormat
import com.yahoo.mobile.client.android.tripledots.utils.parseUrls
import com.yahoo.mobile.client.android.tripledots.utils.stripeHtmlTag
import kotlinx.parcelize.Parcelize
import kotlin.ranges.IntRange

@Parcelize
data class TDSMessageContentText(
    var content: String? = null,
    var tokens: List<TDSTextToken>? = null,
    var links: List<TDSLink>? = null,
) : TDSMessageContent(), Parcelable {

    override fun createReplyMessageMetaData(): ReplyMessageMetaData {
        return ReplyMessageMetaData(
            description = this.displayContent
        )
    }

    override val messageType: TDSMessageType
        get() = TDSMessageType.TEXT

    override val version: String
        get() = "1"

    /**
     * example content: hello <b>@name</b>
     * displayContent:  hello @name
     */
    val displayContent: String?
        get() {
            if (hasTokens()) {
                val parseContent = content?.stripeHtmlTag()
                parseContent?.let { stripped ->
                    var result = stripped
                    this.tokens?.forEach { token ->
                        val replaceContent = TDSStyledTokenFormat().format(token.token)
                        // Each pass swaps the form that TDSStyledTokenFormat produces for the
                        // token back to the plain token text; a null token text is replaced with
                        // an empty string.
                        result = result.replace(replaceContent, token.token ?: "")
                    }
                    return result
                }
                // Fallback to the raw content when stripping the tags gave null.
                return this.content
            } else {
                return this.content?.stripeHtmlTag()
            }
        }

    /**
     * Wraps the given ranges of the content in {{ }} and parses the tokens again.
     */
    internal fun applyStyleFormat(wordRanges: List<IntRange>) {
        this.content = convertSymbolContent(this.content ?: "", wordRanges)
        parseTokens()
    }

    @VisibleForTesting
    fun convertSymbolContent(content: String, wordRanges: List<IntRange>): String {
        // Ranges are inclusive and are applied from the highest start down, so inserting braces
        // never shifts ranges still to come; e.g. "hi bob" with 0..1 and 3..5 becomes "hi {{bob}}"
        // and then "{{hi}} {{bob}}".
        val reversedWordRange = wordRanges.sortedByDescending { it.first }

        val contentStringBuilder = StringBuilder(content)
        reversedWordRange.forEach {
            // Each range must lie inside the content, otherwise substring throws.
            val boldContent = contentStringBuilder.substring(it)
            contentStringBuilder.replace(it.first, it.last + 1, "{{$boldContent}}")
        }

        return contentStringBuilder.toString()
    }

    override fun displayText(isSentByMe: Boolean, senderTitle: String?): String {
        val displayContent = this.displayContent

        return if (isSentByMe) {
            // The "you" resource string wraps the text, with null content passed as an empty
            // string.
            string(R.string.tds_channel_list_send_display_text_you, displayContent.orEmpty())
        } else {
            displayContent ?: ""
        }
    }

    fun hasTokens() = !this.tokens.isNullOrEmpty()

    @VisibleForTesting
    fun parseTokens() {
        val content = this.content
        if (!content.isNullOrEmpty()) {
            try {
                val tokens = TDSStyledTokenFormat().parseTokens(content)
                // An empty parse result keeps any tokens already set, rather than clearing them.
                if (tokens.isNotEmpty()) {
                    this.tokens = tokens
                }
            } catch (e: Throwable) {
                // Parse failures are only logged, so the content stays as it is and tokens are
                // left unchanged.
                TDSLog.e(TAG, e.getStackTraceString())
            }
        }
    }

    /**
     * Get urls from message
     * return at most 5
     */
    fun getLinks(channel: TDSChannel): List<String> {
        // Duplicates are removed before filtering and the cap of five is applied after it, so only
        // URLs the behavior delegate accepts count toward the limit; null content gives an empty
        // list.
        return this.content?.parseUrls()
            ?.distinct()
            ?.filter { TDSEnvironment.config.behaviorDelegate.shouldLinkifyUrl(it, channel) }
            ?.take(5)
            ?: emptyList()
    }

    companion object {
        private const val TAG = "TDSMessageContentText"
    }
}
