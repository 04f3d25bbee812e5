package com.yahoo.mobile.client.android.ecshopping.tracking

/**
 * Starts a Flurry event for the older screens: the component names the event and the section goes
 * in as its "section" param; log() sends it through [YI13NTracker].
 */
fun flurry(): ECFlurryEvent = ECFlurryEvent()

class ECFlurryEvent {
    private var component: String = ""
    private val params = ECFlurryParams()

    fun component(name: String): ECFlurryEvent = apply { component = name }

    fun section(name: String): ECFlurryEvent = apply { params.put("section", name) }

    fun log() {
        YI13NTracker.logEvent(component, params)
    }
}
