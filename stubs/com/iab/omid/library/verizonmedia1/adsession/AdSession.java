// Stand-in for the IAB Open Measurement SDK (com.iab.omid.library, partner build); not served by Maven.
// Plain stand-in: sessions keep their state on the device and report to no measurement service.
package com.iab.omid.library.verizonmedia1.adsession;

import android.view.View;

import com.iab.omid.library.verizonmedia1.Omid;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class AdSession {
    private final AdSessionConfiguration configuration;
    private final AdSessionContext context;
    private final String adSessionId = UUID.randomUUID().toString();
    private final List<WeakReference<View>> friendlyObstructions = new ArrayList<>();
    private WeakReference<View> adView;
    private boolean started;
    private boolean finished;
    private boolean impressionOccurred;
    private boolean videoEventsCreated;
    private boolean adEventsCreated;

    private AdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (!Omid.isActive()) {
            throw new IllegalStateException("Method called before OM SDK activation");
        }
        if (configuration == null) {
            throw new IllegalArgumentException("AdSessionConfiguration is null");
        }
        if (context == null) {
            throw new IllegalArgumentException("AdSessionContext is null");
        }
        return new AdSession(configuration, context);
    }

    public void start() {
        if (!finished) {
            started = true;
        }
    }

    public void finish() {
        if (!finished) {
            finished = true;
            friendlyObstructions.clear();
            adView = null;
        }
    }

    public void registerAdView(View view) {
        if (!finished) {
            adView = view == null ? null : new WeakReference<>(view);
        }
    }

    public View getAdView() {
        return adView == null ? null : adView.get();
    }

    public void addFriendlyObstruction(View view) {
        // A null view or one already on the list is silently ignored here; the OM SDK instead
        // throws IllegalArgumentException for a null friendly obstruction.
        if (finished || view == null || findObstruction(view) != null) {
            return;
        }
        friendlyObstructions.add(new WeakReference<>(view));
    }

    public void removeFriendlyObstruction(View view) {
        if (finished) {
            return;
        }
        WeakReference<View> reference = findObstruction(view);
        if (reference != null) {
            friendlyObstructions.remove(reference);
        }
    }

    public void removeAllFriendlyObstructions() {
        if (!finished) {
            friendlyObstructions.clear();
        }
    }

    private WeakReference<View> findObstruction(View view) {
        for (WeakReference<View> reference : friendlyObstructions) {
            if (reference.get() == view) {
                return reference;
            }
        }
        return null;
    }

    public String getAdSessionId() {
        return adSessionId;
    }

    AdSessionConfiguration getConfiguration() {
        return configuration;
    }

    AdSessionContext getContext() {
        return context;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isFinished() {
        return finished;
    }

    /** An event may be sent only between start() and finish(). */
    public void checkActive() {
        if (!started) {
            throw new IllegalStateException("AdSession is not started");
        }
        if (finished) {
            throw new IllegalStateException("AdSession is finished");
        }
    }

    void markImpression() {
        if (impressionOccurred) {
            throw new IllegalStateException("Impression event can only be sent once");
        }
        impressionOccurred = true;
    }

    public void claimVideoEvents() {
        if (videoEventsCreated) {
            throw new IllegalStateException("VideoEvents already exists for AdSession");
        }
        videoEventsCreated = true;
    }

    void claimAdEvents() {
        if (adEventsCreated) {
            throw new IllegalStateException("AdEvents already exists for AdSession");
        }
        adEventsCreated = true;
    }
}
