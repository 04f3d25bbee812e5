/*
 * Keeps fixed composable lambdas in one object, so each is one shared instance: two empty
 * ColumnScope slots, one that shows a Note, one that shows an ErrorText, and an AmountInput that
 * passes the Note and ErrorText lambdas as its note and error slots.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("ktlint:standard:property-naming", "ktlint:standard:function-naming")
internal object AmountInputSingletons {
    val lambda1: @Composable ColumnScope.() -> Unit = {}
    val lambda2: @Composable ColumnScope.() -> Unit = {}
    val lambda3: @Composable ColumnScope.() -> Unit = { Note(description = "test") }
    val lambda4: @Composable ColumnScope.() -> Unit = { ErrorText(text = "error") }
    val lambda5 =
        @Composable {
            // The remembered state starts at "5" and is rewritten by the onValueChange callback,
            // so typed text survives recomposition instead of resetting.
            var value by remember { mutableStateOf("5") }
            AmountInput(
                modifier = Modifier.padding(horizontal = 12.dp),
                isEnabled = true,
                value = value,
                onValueChange = remember { { value = it } },
                note = lambda3,
                error = lambda4,
            )
        }
}
