/*
 * Provider that snapshots the device's network state (carrier, country code, MCC/MNC, network and
 * connection type, and network and Wi-Fi reachability) into a ReachabilityData and notifies
 * observers after each refresh.
 */
package com.yahoo.uda.yi13n.impl;

import android.content.Context;

import com.yahoo.actorkit.QueueBase;
import com.yahoo.uda.yi13n.internal.ReachabilityData;
import com.yahoo.uda.yi13n.internal.Utils;

import java.util.Properties;

public class ReachabilityDataProvider extends ProviderBase {
    public ReachabilityDataProvider(final String name, final QueueBase queue, final Properties props, final Context context) {
        super(name, queue, props, context);
    }

    @Override
    protected void updateData() {
        super.updateData();

        mData = new ReachabilityData(Utils.getCarrier(mContext),
                Utils.getCountryCode(),
                Utils.getMCCMNC(mContext),
                Utils.getNetworkType(mContext),
                Utils.getConnectionType(mContext),
                Utils.isNetworkReachable(mContext),
                Utils.isWifiReachable(mContext));

        // Observers are told about the new snapshot in a separate async task, after mData has
        // already been replaced.
        notifyObservers();
    }


    /**
     * Blocking refresh used by TransferManager.processFiles, which calls getData right afterwards
     * and so reads the snapshot taken by this call.
     */
    protected void forceRefreshSync() {
        runSync(new Runnable() {
            @Override
            public void run() {
                updateData();
            }
        });
    }
}
