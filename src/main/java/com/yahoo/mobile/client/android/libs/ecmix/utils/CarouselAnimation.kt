package com.yahoo.mobile.client.android.libs.ecmix.utils

import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.throttleFirst
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/**
 * Carousel Animation class
 *
 * @param itemCount - Carousel item count.
 */
class CarouselAnimation(
    val itemCount: Int,
    private var touchSharedFlowCallback: ((() -> Unit) -> Unit)?,
    private var animateCallback: (() -> Unit)?
) {
    /**
     * SupervisorJob keeps one failed flow from cancelling the others. stopAnimation cancels only
     * the children, so the scope stays usable.
     */
    private val animationJob = SupervisorJob()

    private val coroutineExceptionHandler: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(
        CoroutineExceptionHandler.Key
    ), CoroutineExceptionHandler {
        override fun handleException(ctx: CoroutineContext, e: Throwable) {
            "Coroutine Exception: $e"
        }
    }

    /**
     * animateCallback is invoked on a Dispatchers.IO thread, not the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO + animationJob + coroutineExceptionHandler)

    @FlowPreview
    @ObsoleteCoroutinesApi
    fun startAnimation() {
        // With fewer than two items, touchSharedFlowCallback is never handed a touch reporter.
        if(itemCount < 2){
            // Fewer than two items don't need animation
            return
        }

        /**
         * Control animation by this flow.
         *
         * true: allow animation flow to continue.
         *
         * false: pause animation flow.
         */
        val animationSharedFlow = MutableSharedFlow<Boolean>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

        /**
         * Emits whenever the user touches the carousel.
         */
        val touchSharedFlow = MutableSharedFlow<Unit>()

        // Hands out a callback that reports a touch event
        touchSharedFlowCallback?.let {
            it.invoke {
                // touchSharedFlow has no buffer, so emit suspends until collectors take the value.
                // Launching keeps the caller's touch handler from blocking.
                scope.launch { touchSharedFlow.emit(Unit) }
            }
        }

        touchSharedFlow.asSharedFlow()?.let {

            // 1 - touch | 0 ------(throttleFirst 100ms)
            it.throttleFirst(TOUCH_SAMPLING_TIME)
                // Touch event: report to animation flow not to animate
                .onEach {
                    // With replay 1 and DROP_OLDEST this emit never suspends. Combine always sees
                    // the latest state.
                    animationSharedFlow.emit(false)
                }
                .launchIn(scope)

            // Touches at 0 and 1000 ms emit true at 5500 ms. That true also makes combine emit, so
            // an animation can fire right away instead of waiting for the next tick. The 4400 ms
            // throttle then drops any tick that comes less than 4400 ms later.
            it
                // Touch: 1 | 0 touch ... -------------// Wait for 4500 ms of no touch
                .debounce(ANIMATION_DURATION)
                // Not touching anymore: report to animation flow to start animating
                .onEach { animationSharedFlow.emit(true) }
                .launchIn(scope)
        }

        // The TickerChannel is elapsed by 4500ms periodically
        val tickerChannel = ticker(ANIMATION_DURATION, ANIMATION_DURATION)

        // Every tick emits the latest value reported by animationSharedFlow
        tickerChannel.consumeAsFlow().combine(animationSharedFlow.asSharedFlow()!!) { _, thisAnimationEnabled ->
            thisAnimationEnabled
            // Collect true only to prevent multiple animations
        }.filter { it }
            // Prevent the next animation happens to quickly
            .throttleFirst(THROTTLE_DURATION)
            .onCompletion {
                // This runs when collection ends, for example after stopAnimation. After that,
                // neither callback can fire again.
                animateCallback = null
                touchSharedFlowCallback = null
                tickerChannel.cancel()
                coroutineContext.cancel()
            }
            // Animate by call the back function
            .onEach {
                if (it){
                    animateCallback?.invoke()
                }
            }
            .onStart {
                // Enable animation at start
                animationSharedFlow.emit(true)
            }
            .launchIn(scope)
    }

    fun stopAnimation() {
        // Cancels the ticker and all three flows. animationJob itself stays active.
        animationJob.cancelChildren()
    }

    companion object {
        private const val TAG = "CarouselAnimation"

        // Once touched, the block to disable animation will not preform again in 100ms
        // Prevent rapid touch event
        private const val TOUCH_SAMPLING_TIME = 100L

        // Total looping time: 4500ms
        private const val ANIMATION_DURATION = 4500L

        // Prevent animating faster than every 4400ms.
        private const val THROTTLE_DURATION = 4400L
    }
}
