/*
 * Converts HTML either into Android styled text or into page metadata. Both fromHtml variants
 * treat a null string as empty; they differ only in how block elements are separated.
 * parseHtmlMeta parses the page with Jsoup, and parseOgTag copies its OpenGraph meta tags into a
 * WebPageMeta. When the page gives no og:url, the requested URL is used instead.
 */
package com.yahoo.mobile.client.android.tripledots.utils

import android.text.Spanned
import androidx.core.text.HtmlCompat
import com.yahoo.mobile.client.android.tripledots.model.WebPageMeta
import java.net.URI
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.select.Elements

internal object HtmlUtils {
    /**
     * URI(null) throws, as does a malformed URL, and the catch turns both into null; a URL with no
     * authority part also yields a null host.
     */
    private fun getHost(url: String?): String? {
        return try {
            URI(url).host
        } catch (e: Throwable) {
            null
        }
    }

    private fun parseOgTag(originUrl: String, document: Document): WebPageMeta {
        // The prefix selector keeps only meta tags whose property attribute starts with "og:".
        val tags: Elements = document.select("meta[property^=og:]")
        val webPageMeta = WebPageMeta()
        tags.forEach { element ->
            val property = element.attr("property")
            val value = element.attr("content")
            // Unknown og properties are ignored; if a property repeats, the last tag wins because
            // each match overwrites the field.
            when (property) {
                "og:title" -> webPageMeta.title = value
                "og:description" -> webPageMeta.description = value
                "og:url" -> {
                    webPageMeta.url = value
                    webPageMeta.host = getHost(value)
                }
                "og:image" -> webPageMeta.imageUrl = value
            }
        }
        // An og:url with empty content counts as missing, so content="" falls back to originUrl
        // and its host.
        if (webPageMeta.url.isNullOrEmpty()) {
            webPageMeta.url = originUrl
            webPageMeta.host = getHost(originUrl)
        }

        return webPageMeta
    }

    internal fun fromHtml(htmlString: String?): Spanned {
        // Legacy mode separates block elements with a blank line.
        return HtmlCompat.fromHtml(htmlString ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    internal fun fromHtmlWithCompactFlag(htmlString: String?): Spanned {
        // These flags separate each listed block type with a single newline instead of a blank
        // line, giving denser text.
        return HtmlCompat.fromHtml(
            htmlString ?: "",
            HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE or
                HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV or
                HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING or
                HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST or
                HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or
                HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH
        )
    }

    /**
     * Parses the HTML string and returns a [WebPageMeta] object.
     * Uses Jsoup to parse the OpenGraph tags.
     * The [url] is used to set the host and the URL if no og:url tag gives a URL.
     */
    fun parseHtmlMeta(url: String, html: String): WebPageMeta {
        val document = Jsoup.parse(html)
        val ogWebPageMeta = parseOgTag(url, document)
        return ogWebPageMeta
    }
}
