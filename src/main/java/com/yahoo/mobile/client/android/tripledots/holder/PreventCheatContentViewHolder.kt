/*
 * Renders a prevent-cheat notice in a single TextView. Each content string becomes a bulleted
 * line, and each link becomes its own coloured, clickable line added after them. bindTo first
 * applies optional colour strings from the item's colour theme, then builds the text with
 * createContentString, then installs a LinkMovementMethod that passes tapped URLs to the adapter's
 * listener. The link colour lives in a mutable field, so a theme link colour set during one bind
 * stays for later binds of the same holder until another theme link colour replaces it.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.StyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.adapter.PreventCheatAdapter
import com.yahoo.mobile.client.android.tripledots.databinding.TdsItemPreventCheatContentBinding
import com.yahoo.mobile.client.android.tripledots.model.PreventCheatContent
import com.yahoo.mobile.client.android.tripledots.utils.LinkMovementMethod

internal class PreventCheatContentViewHolder(
    parent: ViewGroup,
    private val listener: PreventCheatAdapter.LinkClickedListener
) : RecyclerView.ViewHolder(inflateItemView(parent, R.layout.tds_item_prevent_cheat_content)) {

    private val binding = TdsItemPreventCheatContentBinding.bind(itemView)
    private val styledAttrs: StyledAttrs by lazy { itemView.context.getStyledAttrs() }
    /**
     * Starts from the theme's active-link colour, may be overwritten in bindTo, and is read by
     * createContentString.
     */
    private var originalLinkColor: Int = styledAttrs.getColor(R.attr.tdsTextLinkActive)

    private fun createContentString(
        contents: List<String>,
        links: List<Pair<String, String>>
    ): Spannable {
        // Start offsets of each content line and each link label, recorded while appending so
        // spans can be placed afterwards.
        val bulletPointIndexes = mutableListOf<Int>()
        val linkWordIndexes = mutableListOf<Int>()
        val builder = SpannableStringBuilder()
        contents.forEachIndexed { i, content ->
            bulletPointIndexes.add(builder.length)
            builder.append(content)
            // Newlines go between content lines but not after the last one. Each link then adds
            // its own leading newline. Example: contents ["A","B"] with link ("Help", url) gives
            // "A\nB\nHelp", bullet offsets 0 and 2, and a link span from 4 to 8. If contents is
            // empty, the text starts with a newline.
            if (contents.size - 1 != i) {
                builder.append("\n")
            }
        }

        links.forEach {
            builder.append("\n")
            linkWordIndexes.add(builder.length)
            builder.append(it.first)
        }

        bulletPointIndexes.forEach {
            val bulletPointSpan = BulletSpan()
            // A zero-length bullet span at each content line start; link lines get none, so only
            // content lines are bulleted.
            builder.setSpan(bulletPointSpan, it, it, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }

        // links[i] matches linkWordIndexes[i] because both were filled in the same order. The span
        // covers the label (first) and opens the URL (second).
        linkWordIndexes.forEachIndexed { i, it ->
            builder.setSpan(URLSpan(links[i].second), it, it + links[i].first.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            builder.setSpan(ForegroundColorSpan(originalLinkColor), it, it + links[i].first.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }

        return SpannableString.valueOf(builder)
    }

    fun bindTo(item: PreventCheatContent) {
        val contents = item.contents
        val links = item.links
        // One try covers both colours, so a content colour that fails to parse also skips the link
        // colour. The error is logged and binding goes on with the colours already in place.
        try {
            item.colorTheme?.content?.let {
                val color = Color.parseColor(it)
                binding.tdsTvContent.setTextColor(color)
            }
            item.colorTheme?.link?.let {
                originalLinkColor = Color.parseColor(it)
            }
        } catch (e: Exception) {
            TDSLog.e(TAG, "[parseColor]: ${e.message}")
        }

        // Built after the colour parsing, because createContentString reads originalLinkColor when
        // it colours the links.
        val contentSpannable = createContentString(contents, links)
        binding.tdsTvContent.apply {
            movementMethod = LinkMovementMethod(object : LinkMovementMethod.OnLinkClickedListener {
                // The index argument is unused; only the URL reaches the adapter's listener.
                override fun onLinkClicked(url: String, index: Int): Boolean {
                    listener.onLinkClicked(url)
                    return true
                }

            })
            text = contentSpannable
        }
    }

    companion object {
        private const val TAG = "PreventCheatContentViewHolder"
    }
}
