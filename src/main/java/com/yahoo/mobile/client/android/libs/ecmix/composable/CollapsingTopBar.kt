/*
 * Builds Material3 top app bar scroll behaviors for composables, in two flavours: enter-always and
 * exit-until-collapsed. Each factory takes its arguments and forwards every one, unchanged and by
 * name, to the matching PostFlingCancelFix class, which then drives the bar from scroll events. By
 * default the coroutine scope and TopAppBarState are remembered across recompositions of the
 * calling composable, snapping uses a spring with medium-low stiffness, flings use spline-based
 * decay, and canScroll accepts every scroll event. The exit-until-collapsed factory takes nullable
 * snap and fling specs, while the enter-always factory requires non-null ones.
 */
package com.yahoo.mobile.client.android.libs.ecmix.composable

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.rememberSplineBasedDecay
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.TopAppBarState
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.CoroutineScope

/**
 * The opt-in is needed because TopAppBarScrollBehavior, TopAppBarState and rememberTopAppBarState
 * are experimental Material3 API. Placing it on the object covers both factory functions and their
 * default arguments.
 */
@OptIn(ExperimentalMaterial3Api::class)
object CollapsingTopBar {

    /**
     * Creates an enter-always [TopAppBarScrollBehavior] that uses [EnterAlwaysScrollBehaviorWithPostFlingCancelFix].
     *
     * @param canScroll a callback used to determine whether scroll events are to be handled by this
     *   [TopAppBarScrollBehavior].
     */
    @Composable
    fun enterAlwaysScrollBehavior(
        scope: CoroutineScope = rememberCoroutineScope(),
        state: TopAppBarState = rememberTopAppBarState(),
        canScroll: () -> Boolean = { true },
        snapAnimationSpec: AnimationSpec<Float> = spring<Float>(stiffness = Spring.StiffnessMediumLow),
        flingAnimationSpec: DecayAnimationSpec<Float> =
            rememberSplineBasedDecay(),
    ): TopAppBarScrollBehavior =
        EnterAlwaysScrollBehaviorWithPostFlingCancelFix(
            scope = scope,
            state = state,
            snapAnimationSpec = snapAnimationSpec,
            flingAnimationSpec = flingAnimationSpec,
            canScroll = canScroll,
        )

    /**
     * Creates an exit-until-collapsed [TopAppBarScrollBehavior] that uses
     * [ExitUntilCollapsedScrollBehaviorWithPostFlingCancelFix].
     *
     * @param canScroll a callback used to determine whether scroll events are to be handled by this
     *   [TopAppBarScrollBehavior].
     */
    @Composable
    fun exitUntilCollapsedScrollBehavior(
        scope: CoroutineScope = rememberCoroutineScope(),
        state: TopAppBarState = rememberTopAppBarState(),
        canScroll: () -> Boolean = { true },
        snapAnimationSpec: AnimationSpec<Float>? = spring<Float>(stiffness = Spring.StiffnessMediumLow),
        flingAnimationSpec: DecayAnimationSpec<Float>? =
            rememberSplineBasedDecay(),
    ): TopAppBarScrollBehavior =
        ExitUntilCollapsedScrollBehaviorWithPostFlingCancelFix(
            scope = scope,
            state = state,
            snapAnimationSpec = snapAnimationSpec,
            flingAnimationSpec = flingAnimationSpec,
            canScroll = canScroll,
        )
}
