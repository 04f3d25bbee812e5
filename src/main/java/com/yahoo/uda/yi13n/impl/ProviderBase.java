/*
 * Shared base for data providers that run as actors. Subclasses refresh mData in updateData, and
 * forceRefresh runs that refresh as an async task and then reports status 0 to the callback.
 * Observers are added and removed with runSync. notifyObservers hands each observer this provider
 * and the current mData from an async task, so list changes and notifications go through the same
 * actor.
 */
package com.yahoo.uda.yi13n.impl;

import android.content.Context;

import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.uda.yi13n.internal.Callback;
import com.yahoo.uda.yi13n.internal.DataCapsuleBase;
import com.yahoo.uda.yi13n.internal.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public abstract class ProviderBase extends Actor {
    protected final Context mContext;
    protected DataCapsuleBase mData;
    protected final Properties mProperties;
    protected List<Observer.OnDataChangeObserver> mObservers = new ArrayList<Observer.OnDataChangeObserver>();

    public ProviderBase(final String name, final QueueBase queue, final Properties props, final Context context){
        super(name, queue);

        mProperties = props;
        mContext = context;
    }

    /**
     * Hook for subclasses. It does nothing here, so forceRefresh on a provider that doesn't
     * override it only fires the callback.
     */
    protected void updateData() {}

    protected void forceRefresh(final Callback.ForceRefreshCallback cb) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                updateData();

                if (null != cb) {
                    cb.onCompleted(0);
                }
            }
        });
    }

    protected void notifyObservers() {
        // Observers receive the provider itself as the source, which lets them dispatch on its
        // type, as TransferManager.onReceived does with instanceof.
        final ProviderBase self = this;

        runAsync(new Runnable() {
            @Override
            public void run() {
                for(Observer.OnDataChangeObserver obs: mObservers) {
                    obs.onReceived(self, mData);
                }
            }
        });
    }

    protected void addObserver(final Observer.OnDataChangeObserver dataObserver) {
        // Null observers are ignored, so this path never puts a null entry into the list that
        // notifyObservers walks.
        if (null == dataObserver) {
            return;
        }

        runSync(new Runnable() {
            @Override
            public void run() {
                mObservers.add(dataObserver);
            }
        });
    }

    protected void removeObserver(final Observer.OnDataChangeObserver dataObserver) {
        if (null == dataObserver) {
            return;
        }

        runSync(new Runnable() {
            @Override
            public void run() {
                mObservers.remove(dataObserver);
            }
        });
    }

    public DataCapsuleBase getData() {
        // The one-element array lets the Runnable hand a value back, because locals captured by an
        // anonymous class must be final.
        final DataCapsuleBase[] data = new DataCapsuleBase[1];

        runSync(new Runnable() {
            @Override
            public void run() {
                data[0] = mData;
            }
        });

        return data[0];
    }
}
