/*
 * Holds a shared listener hub that subclasses send cue events through; callers register and
 * unregister listeners here, and destroy tears the hub down.
 */
package com.dratemex.mobile.client.android.player.cue;

import com.dratemex.mobile.client.android.player.listeners.CueListener;

public class AbstractCueManager {
    protected final CueListener.Base cueListener;

    public AbstractCueManager() {
        cueListener = new CueListener.Base();
    }

    public void destroy() {
        cueListener.destroy();
    }

    public void registerListener(final CueListener cueListener) {
        this.cueListener.registerListener(cueListener);
    }

    public void unregisterListener(final CueListener cueListener) {
        this.cueListener.unregisterListener(cueListener);
    }
}
