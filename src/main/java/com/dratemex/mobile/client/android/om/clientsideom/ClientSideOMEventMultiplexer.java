package com.dratemex.mobile.client.android.om.clientsideom;

import com.dratemex.mobile.client.android.om.OMEventPublisher;
import com.dratemex.mobile.client.android.om.common.OMFactory;
import com.dratemex.mobile.client.android.player.VDMSPlayer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * This allows multiple client-side OMEventPublisher implementations to be wired up and provided to VDMSPlayer.
 * It multiplexes each call to the VDMSPlayer onto the OMEventPublisher instances on a list.
 * The list is provided by the caller.
 * The EventMultiplexer is intended to send out the events as well as provide the error
 * handling for Exceptions in those implementations. From the point of view of VDMSPlayer,
 *      this appears as a single OMEventPublisher instance
 *      that invokes methods on a single OMEventPublisher instance.
 * If an exception happens on invoking the first OMEventPublisher,
 *      the exception is passed to the following OMEventPublishers in the list and rethrown at the end.
 * Errors of the other OMEventPublishers are not rethrown.
 */
public class ClientSideOMEventMultiplexer implements InvocationHandler {
    // never change the publishers object.
    // always change the contents only if it needs to change.
    private final List<OMEventPublisher> publishers;

    /**
     * The list is held by reference, not copied, so later changes the caller makes to its contents
     * are seen on the next call; the other constructor arguments are not kept.
     */
    public ClientSideOMEventMultiplexer(List<OMEventPublisher> omEventPublishers, VDMSPlayer player, String sessionID, OMFactory factory) {
        this.publishers = omEventPublishers;
    }

    @Override
    public Object invoke(Object o, Method method, Object[] args) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Set only by a failure of the first publisher; it is handed to every later publisher and
        // rethrown after all have run.
        Throwable exceptionToHandle = null;
        // first OMEventPublisher in the list is the original listener,
        // whose exception is passed down to the following publishers
        OMEventPublisher firstPublisher = publishers.size() > 0 ? publishers.get(0) : null;

        // Each OMEventPublisher should get the same OM Exception, for it to process
        for (OMEventPublisher item : publishers) {
            try {
                // An exception is set before the call and cleared in the finally block, so no
                // publisher keeps a stale exception even if its own call throws.
                item.setOMException(exceptionToHandle);
                try {
                    method.invoke(item, args);
                } finally {
                    item.clearOmException();
                }
            } catch (InvocationTargetException invocationException) {
                // Reflection wraps what the publisher threw, so the unwrapped target exception is
                // what gets passed on and rethrown.
                if (item == firstPublisher) { // only for the original listener the target exception is kept and passed on.
                    exceptionToHandle = invocationException.getTargetException();
                } else {
                    reportError(invocationException.getCause());
                }
            } catch (Exception e) {
                if (item == firstPublisher) { // only for the original listener the exception is kept and passed on.
                    exceptionToHandle = e;
                } else {
                    reportError(e);
                }
            }
        }
        // A checked or other non-runtime throwable is wrapped, because invoke may only throw what
        // its signature declares.
        if (exceptionToHandle != null) {
            if (exceptionToHandle instanceof RuntimeException)
                throw (RuntimeException) exceptionToHandle;
            else {
                throw new RuntimeException(exceptionToHandle);
            }
        }
        // Every proxied method is treated as returning void; a method with a primitive return type
        // would fail when the proxy unboxes null.
        return null;
    }

    private void reportError(Throwable e) {
        // errors of the other publishers are dropped
    }
}
