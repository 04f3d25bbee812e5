/*
 * Feeds Compose previews of an option row with Data samples, each bundling a modifier, a title,
 * required and enabled flags, and optional content and indicator slots. Five samples cover the
 * required and enabled combinations at wrap-content width, then one full-width required row with
 * text content. Two file-level lambdas give preview code a filled slot and an empty slot to reuse.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.preview

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameterProvider

class AucPostOptionRowSampleProvider : PreviewParameterProvider<AucPostOptionRowSampleProvider.Data> {
    /**
     * content is nullable and defaults to null, while indicator defaults to an empty lambda. A
     * sample can therefore omit content entirely, and only the last sample sets it.
     */
    class Data(
        val modifier: Modifier = Modifier,
        val title: String,
        val required: Boolean = false,
        val enabled: Boolean = true,
        val content: (@Composable BoxScope.() -> Unit)? = null,
        val indicator: @Composable BoxScope.() -> Unit = { }
    )
    /**
     * The sequence order sets the preview order: plain, disabled, required, required and disabled,
     * then full width with content.
     */
    override val values: Sequence<Data>
        get() = sequenceOf(
            Data(
                modifier = Modifier.wrapContentWidth(),
                title = "標題"
            ),
            Data(
                modifier = Modifier.wrapContentWidth(),
                title = "標題",
                enabled = false
            ),
            Data(
                modifier = Modifier.wrapContentWidth(),
                title = "標題",
                required = true
            ),
            Data(
                modifier = Modifier.wrapContentWidth(),
                title = "標題",
                required = true,
                enabled = false
            ),
            Data(
                modifier = Modifier.fillMaxWidth(),
                title = "標題",
                required = true,
                content = { Text(text = "內容") }
            ),
        )
}

/**
 * Sample slot content for option row previews.
 */
internal val sampleOptionContent: @Composable BoxScope.() -> Unit = { Text(text = "內容") }

/**
 * Empty slot content for option row previews.
 */
internal val emptyOptionContent: @Composable BoxScope.() -> Unit = { }
