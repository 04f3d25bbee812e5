/*
 * Holds twelve composable lambdas whose bodies are all empty, each kept as a val on a singleton
 * object so one instance is created and then shared by every caller. Each draws nothing when
 * invoked. Their receivers differ, so each fits only a content slot of matching scope.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Internal lambda constants for AucListingSpecEditorScreen
 */
object ComposableSingletonsAucListingSpecEditorScreen {

    /**
     * RowScope receiver, so this fits only row-scoped content slots; it adds no children.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = {
    }

    internal val lambda_2: @Composable () -> Unit = {
    }

    internal val lambda_3: @Composable () -> Unit = {
    }

    internal val lambda_4: @Composable () -> Unit = {
    }

    internal val lambda_5: @Composable RowScope.() -> Unit = {
    }

    /**
     * BoxScope receiver, the only box-scoped entry here; invoking it emits nothing.
     */
    internal val lambda_6: @Composable BoxScope.() -> Unit = {
    }

    internal val lambda_7: @Composable () -> Unit = {
    }

    internal val lambda_8: @Composable () -> Unit = {
    }

    internal val lambda_9: @Composable () -> Unit = {
    }

    internal val lambda_10: @Composable () -> Unit = {
    }

    internal val lambda_11: @Composable () -> Unit = {
    }

    internal val lambda_12: @Composable () -> Unit = {
    }
}
