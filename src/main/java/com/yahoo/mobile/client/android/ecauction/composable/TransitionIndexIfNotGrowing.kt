/*
 * Mirror of the growing variant: it negates the integer when the target screen has the same number
 * of category nodes or fewer, treating a null screen as zero.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.animation.AnimatedContentTransitionScope
import com.yahoo.mobile.client.android.ecauction.models.AucCategoryPickerScreen
import kotlin.jvm.functions.Function1

internal class TransitionIndexIfNotGrowing(
    private val scope: AnimatedContentTransitionScope<AucCategoryPickerScreen?>
) : Function1<Int, Int> {

    override fun invoke(i: Int): Int {
        val previous = scope.initialState?.categoryNodeCount ?: 0
        val current = scope.targetState?.categoryNodeCount ?: 0
        // Equal counts also negate the value, so going from 3 nodes to 3 turns 40 into -40.
        return if (current <= previous) -i else i
    }
}
