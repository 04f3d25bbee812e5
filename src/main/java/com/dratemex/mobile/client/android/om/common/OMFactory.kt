/*
 * Creates the OM helpers the player uses: the session wrapper, the error logger, the event
 * multiplexers, the thread asserter, the state classifier and a proxied event publisher. The
 * session wrapper and both multiplexers receive this factory as a constructor argument. The
 * partner property reads the current OMSDK singleton each time it is accessed, so the OMSDK
 * instance must already exist when it is read.
 */
package com.dratemex.mobile.client.android.om.common

import com.iab.omid.library.verizonmedia1.adsession.Partner
import com.dratemex.mobile.client.android.analytics.events.player.AbstractLiveInStreamBreakItemEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.OMCustomReferenceData
import com.dratemex.mobile.client.android.om.BATSErrorLogger
import com.dratemex.mobile.client.android.om.MainThreadAsserter
import com.dratemex.mobile.client.android.om.OMAdSessionWrapper
import com.dratemex.mobile.client.android.om.OMEventMultiplexer
import com.dratemex.mobile.client.android.om.OMEventPublisher
import com.dratemex.mobile.client.android.om.OMSDK
import com.dratemex.mobile.client.android.om.PlayerStateClassifier
import com.dratemex.mobile.client.android.om.clientsideom.ClientSideOMEventMultiplexer
import com.dratemex.mobile.client.android.player.VDMSPlayer

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

class OMFactory {
    /**
     * Looked up on every access from the current OMSDK instance rather than cached.
     */
    val partner: Partner get() = OMSDK.getINSTANCE().partner

    /**
     * Uses the partner given by the caller, not the partner property.
     */
    fun createAdSessionWrapper(partner: Partner, abstractLiveInStreamBreakItemEvent: AbstractLiveInStreamBreakItemEvent, vdmsPlayer: VDMSPlayer): OMAdSessionWrapper {
        return OMAdSessionWrapper(partner, abstractLiveInStreamBreakItemEvent, vdmsPlayer, this)
    }

    fun createBatsLogger(vdmsPlayer: VDMSPlayer, omCustomReferenceData: OMCustomReferenceData): BATSErrorLogger {
        return BATSErrorLogger(vdmsPlayer, omCustomReferenceData)
    }

    /**
     * Unlike createOmEventMulitplexer, this takes a plain custom reference id string instead of
     * OMCustomReferenceData.
     */
    fun createClientSideOmEventMulitplexer(publishers: List<OMEventPublisher>, vdmsPlayer: VDMSPlayer, customRefId: String): ClientSideOMEventMultiplexer {
        return ClientSideOMEventMultiplexer(publishers, vdmsPlayer, customRefId,this)
    }

    fun createMainThreadAsserter(): MainThreadAsserter {

        return MainThreadAsserter()
    }

    fun createOmEventMulitplexer(publishers: List<OMEventPublisher>, vdmsPlayer: VDMSPlayer, customReferenceData: OMCustomReferenceData): OMEventMultiplexer {
        return OMEventMultiplexer(publishers, vdmsPlayer, customReferenceData, this)
    }

    /**
     * Creates a dynamic proxy that forwards every OMEventPublisher call to the given handler.
     */
    fun createOmEventPublisherProxy(h: InvocationHandler): OMEventPublisher {
        // The proxy is defined in the interface's own class loader and implements only
        // OMEventPublisher, so the cast always succeeds. Every interface call is routed to
        // h.invoke, and so are equals, hashCode and toString. Any return value that h gives must
        // match the return type of the method being called.
        return Proxy.newProxyInstance(OMEventPublisher::class.java.classLoader,
            arrayOf(OMEventPublisher::class.java), h) as OMEventPublisher
    }


    fun createPlayerStateClassifier(): PlayerStateClassifier {

        return PlayerStateClassifier();
    }
}
