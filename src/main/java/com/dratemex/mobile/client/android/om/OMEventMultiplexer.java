/*
 * Fans each call made on an OMEventPublisher proxy out to a list of publishers in order, so one
 * failing publisher cannot stop the others. Only the first publisher's exception reaches the
 * caller, and only after every publisher has run; exceptions from later publishers go to the BATS
 * logger instead.
 */
package com.dratemex.mobile.client.android.om;

import com.dratemex.mobile.client.android.mediaitemprovider.data.OMCustomReferenceData;
import com.dratemex.mobile.client.android.om.common.OMFactory;
import com.dratemex.mobile.client.android.player.VDMSPlayer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class OMEventMultiplexer implements InvocationHandler {
    private final List<OMEventPublisher> publishers;
    private final BATSErrorLogger batsLogger;

    public OMEventMultiplexer(List<OMEventPublisher> publishers, VDMSPlayer player, OMCustomReferenceData customReferenceData,
                              OMFactory omFactory) {
        this.publishers = publishers;
        this.batsLogger = omFactory.createBatsLogger(player, customReferenceData);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Identity comparison against this decides whose exception propagates; with an empty list
        // it is null and the call does nothing.
        OMEventPublisher first = publishers.size() > 0 ? publishers.get(0) : null;
        Throwable firstThrowable = null;
        for (OMEventPublisher publisher : publishers) {
            try {
                // Later publishers are told about the first publisher's failure during their own
                // call, and the value is cleared in finally even if the call throws.
                publisher.setOMException(firstThrowable);
                try {
                    method.invoke(publisher, args);
                } finally {
                    publisher.clearOmException();
                }
            } catch (InvocationTargetException ex) {
                // Reflection wraps the publisher's exception in InvocationTargetException, so the
                // underlying exception is what gets kept or reported.
                if (publisher == first) {
                    firstThrowable = ex.getTargetException();
                } else {
                    // Report the exception, but don't let it break the rest of our multiplexing.
                    reportError(ex.getCause());
                }
            } catch (Exception e) {
                if (publisher == first) {
                    firstThrowable = e;
                } else {
                    // Report the exception, but don't let it break the rest of our multiplexing.
                    reportError(e);
                }
            }
        }
        if (firstThrowable != null) {
            // Unchecked exceptions are rethrown as they are; anything else is wrapped in a
            // RuntimeException.
            if (firstThrowable instanceof RuntimeException) {
                throw (RuntimeException) firstThrowable;
            } else {
                throw new RuntimeException(firstThrowable);
            }
        }
        // Always null, which fits only because every OMEventPublisher method returns void.
        return null;
    }

    private void reportError(Throwable exception) {
        batsLogger.logException(exception);
    }
}
