/*
 * Wraps a view model as a one-argument function that passes each event to that view model's
 * onEvent method, while carrying the method's name and JVM signature as reference details.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Function reference to [AucLivePostViewModel.onEvent] bound to the given view model.
 */
private class OnEventFunctionReference(cls: AucLivePostViewModel) :
    FunctionReferenceImpl(1, cls, AucLivePostViewModel::class.java,
        "onEvent", "onEvent(Lcom/yahoo/mobile/client/android/ecauction/event/AucEvent;)V", 0),
    Function1<AucEvent, Any?> {
    override fun invoke(event: AucEvent) = (receiver as AucLivePostViewModel).onEvent(event)
}
