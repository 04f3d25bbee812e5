package com.yahoo.mobile.client.android.ecauction.composable.post.preview

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/**
 * Sample slot content for option row previews.
 */
internal val sampleOptionContent: @Composable BoxScope.() -> Unit = { Text(text = "內容") }

/**
 * Empty slot content for option row previews.
 */
internal val emptyOptionContent: @Composable BoxScope.() -> Unit = { }
