/*
 * Finds and formats inline tokens in text, both symbol-prefixed words such as "$AAPL " and
 * double-brace tokens such as "{{name}}".
 */
package com.yahoo.mobile.client.android.tripledots.utils

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.model.TDSTextToken

class TDSStyledTokenFormat {
    companion object {
        const val DEFAULT_STYLE = "symbol"
        const val DEFAULT_SYMBOL = "$"
        /**
         * This matches a literal symbol, the shortest run of characters after it, then one
         * whitespace character. A word that ends the text with no whitespace after it is not
         * matched.
         */
        const val DEFAULT_SYMBOL_REGEX_PATTERN = "\\${'$'}(.*?)\\s"
        const val TOKEN_REGEX_PATTERN = "\\{\\{(.*?)\\}\\}"
    }

    fun format(token: String?): String {
        return string(R.string.tds_style_text_token_format, token.orEmpty())
    }

    fun getTokenWithoutSymbol(
        token: String,
        symbol: String
    ): String {
        return token.replace(symbol, "").trim()
    }

    fun parseSymbolRange(
        text: String?,
        symbol: String? = null
    ): Map<String, IntRange> {
        var pattern = DEFAULT_SYMBOL_REGEX_PATTERN
        if (!symbol.isNullOrEmpty()) {
            // The given symbol replaces the "$" right after the backslash, so "#" gives a pattern
            // that matches "#" words.
            pattern = DEFAULT_SYMBOL_REGEX_PATTERN.replace(DEFAULT_SYMBOL,symbol)
        }
        // Each key is the whole match, symbol and trailing whitespace included: "buy $AAPL now"
        // gives "$AAPL " mapped to 4..9. A repeated word keeps only its last range.
        return pattern.toRegex()
            .findAll(text ?: "")
            .map { matchResult ->
                requireNotNull(matchResult.groups[0]?.value) to
                        requireNotNull(matchResult.groups[0]?.range)
            }
            .toMap()
    }

    fun parseTokens(text: String?): List<TDSTextToken> {
        return if (text.isNullOrEmpty()) {
            emptyList()
        } else {
            TOKEN_REGEX_PATTERN.toRegex()
                .findAll(text)
                .map {
                    // Group 1 is the text between the braces, so "{{a}} and {{b}}" yields the
                    // tokens "a" and "b".
                    TDSTextToken(text = it.groupValues[1], style = DEFAULT_STYLE)
                }.toList()
        }
    }
}
