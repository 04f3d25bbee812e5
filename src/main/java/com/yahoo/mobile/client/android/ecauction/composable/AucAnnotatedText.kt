package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle

/**
 * Annotation tag shared by [AppendLink] and [AucAnnotatedText].
 */
private const val LINK_ANNOTATION_TAG = "link"

/**
 * Appends [text] in the link style and marks it with [link], so [AucAnnotatedText] hands [link] to
 * its click callback when the text is tapped.
 */
@Composable
fun AnnotatedString.Builder.AppendLink(text: String, link: String) {
    pushStringAnnotation(tag = LINK_ANNOTATION_TAG, annotation = link)
    withStyle(
        SpanStyle(
            color = MaterialTheme.colorScheme.primary,
            textDecoration = TextDecoration.Underline
        )
    ) {
        append(text)
    }
    pop()
}

/**
 * Shows [text]; a tap on a part appended by [AppendLink] passes that part's link to
 * [onAnnotationClick]. Taps elsewhere do nothing.
 */
@Composable
fun AucAnnotatedText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
    onAnnotationClick: (String) -> Unit
) {
    ClickableText(
        modifier = modifier,
        text = text,
        style = style,
        onClick = { offset ->
            text.getStringAnnotations(tag = LINK_ANNOTATION_TAG, start = offset, end = offset)
                .firstOrNull()
                ?.let { onAnnotationClick(it.item) }
        }
    )
}
