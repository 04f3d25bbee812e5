/*
 * Collects device facts into a DeviceData snapshot each time updateData runs: OS version, system
 * name, make, model, screen resolution, platform, country, orientation, locale and GMT offset. The
 * snapshot is then published to observers.
 */
package com.yahoo.uda.yi13n.impl;

import android.content.Context;

import com.yahoo.actorkit.QueueBase;
import com.yahoo.uda.yi13n.internal.DeviceData;
import com.yahoo.uda.yi13n.internal.Utils;

import java.util.Properties;

/**
 * Provide device related data
 */

public class DeviceDataProvider extends ProviderBase {
    public DeviceDataProvider(final String providerName,
            final QueueBase dataQueue,
            final Properties properties,
            final Context context) {
        super(providerName, dataQueue, properties, context);
    }

    /**
     * Refreshes the data and publishes it to observers
     */
    @Override
    protected void updateData() {
        super.updateData();
        // Every value is read again from Utils on each refresh, with resolution and orientation
        // read through the context. mData is replaced before notifyObservers, so observers receive
        // the values from this call.
        mData = new DeviceData(Utils.getOSVersionNum(), Utils.getSystemName(),
                Utils.getDeviceMake(), Utils.getDeviceModel(),
                Utils.getScreenResolution(mContext), Utils.getPlatform(),
                Utils.getCountryCode(), Utils.getDeviceOrientation(mContext), Utils.getLocale(),
                Utils.getTimezoneGMTOffset());

        // To publish the data
        notifyObservers();
    }

    protected static void wipe() {
    }
}
