package com.yahoo.mobile.client.android.ecauction.viewmodel

// Removes all line breaks from the title input
internal object TitleInputTransformation: (String) -> String {

    override fun invoke(input: String): String {
        // \R matches CRLF as one break, plus CR, LF and Unicode line separators.
        val regex = """\R""".toRegex()
        return regex.replace(input, "")
    }
}
