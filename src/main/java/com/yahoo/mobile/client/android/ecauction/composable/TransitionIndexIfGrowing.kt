/*
 * Negates the incoming integer when an animated screen change moves to a screen with more category
 * nodes; a null screen counts as zero nodes.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.animation.AnimatedContentTransitionScope
import com.yahoo.mobile.client.android.ecauction.models.AucCategoryPickerScreen
import kotlin.jvm.functions.Function1

internal class TransitionIndexIfGrowing(
    private val scope: AnimatedContentTransitionScope<AucCategoryPickerScreen?>
) : Function1<Int, Int> {

    override fun invoke(i: Int): Int {
        val previous = scope.initialState?.categoryNodeCount ?: 0
        val current = scope.targetState?.categoryNodeCount ?: 0
        // For example, going from 2 nodes to 3 turns 40 into -40.
        return if (current > previous) -i else i
    }
}
