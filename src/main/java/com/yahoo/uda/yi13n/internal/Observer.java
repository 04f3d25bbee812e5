package com.yahoo.uda.yi13n.internal;

import com.yahoo.uda.yi13n.impl.ProviderBase;

/**
 * Observers of the data providers.
 */
public interface Observer {
    /** Told each time a provider has new data. */
    interface OnDataChangeObserver {
        void onReceived(ProviderBase origin, DataCapsuleBase data);
    }

    /** Told when an event file was written and closed. */
    interface onFileChanged {
        void onChanged(String path, int event);
    }
}
