package com.yahoo.mobile.client.android.libs.planeswalker.busyresource

import androidx.lifecycle.LiveData
import kotlin.experimental.ExperimentalTypeInference

/**
 * Entry point for registering busy resources; callers only do this under functional tests.
 */
object BusyResourceConfig {

    /**
     * Tells whether an observed value means busy.
     */
    interface Matcher<T> {
        fun isBusy(value: T): Boolean
    }

    /**
     * Registers the resources named in [init] under [tag].
     */
    @JvmStatic
    fun configBusyResource(tag: String, init: BusyResourceBuilder.() -> Unit) {
        BusyResourceBuilder(tag).init()
    }
}

class BusyResourceBuilder(private val tag: String) {

    fun register(name: String): BusyResourceRegistration = BusyResourceRegistration("$tag.$name")
}

/**
 * Follows a LiveData for the whole process life (observeForever) and marks the resource busy or
 * free with each value it emits.
 */
class BusyResourceRegistration(private val key: String) {

    /**
     * Busy while the value equals [triggerValue].
     */
    fun busyOn(assortment: LiveData<Boolean>, triggerValue: Boolean) {
        assortment.observeForever { value -> BusyResource.setBusy(key, value == triggerValue) }
    }

    /**
     * Busy while [isBusy] returns true for the value.
     */
    @OptIn(ExperimentalTypeInference::class)
    @OverloadResolutionByLambdaReturnType
    @JvmName("busyOnMatch")
    fun <T> busyOn(assortment: LiveData<T>, isBusy: (T) -> Boolean) {
        assortment.observeForever { value -> BusyResource.setBusy(key, isBusy(value)) }
    }

    fun <T> busyOn(assortment: LiveData<T>, matcher: BusyResourceConfig.Matcher<T>) {
        assortment.observeForever { value -> BusyResource.setBusy(key, matcher.isBusy(value)) }
    }

    /**
     * Lets each value set busy, free, or keep the state ([BusyResource.TargetBusyState.SKIP]).
     */
    @OptIn(ExperimentalTypeInference::class)
    @OverloadResolutionByLambdaReturnType
    @JvmName("busyOnState")
    fun <T> busyOn(assortment: LiveData<T>, toState: (T) -> BusyResource.TargetBusyState) {
        assortment.observeForever { value -> BusyResource.apply(key, toState(value)) }
    }
}
