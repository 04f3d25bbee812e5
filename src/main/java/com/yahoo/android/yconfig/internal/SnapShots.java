/*
 * Holds the original and latest experiment data stores and derives bucket strings from them. Each
 * store contributes its log string when that is not empty, or otherwise every value of its
 * experiment meta info, and getTestPP merges both sets. The two references are plain fields
 * swapped by the setters, so readers copy a field into a local before using it.
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.internal.utils.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class SnapShots {

    private ExperimentsDataStore latestSnapshot;

    private ExperimentsDataStore originalSnapshot;

    /**
     * Serves as both the lock and a scratch set for getTestPP; it is rebuilt on every call and
     * never handed out directly.
     */
    private volatile Set<String> bucketCache = new HashSet<String>();

    /**
     * Reads the field once, so a concurrent setLatestSnapshot cannot make the null check and the
     * later reads see different stores. A null latest snapshot gives an empty set.
     */
    public Set<String> getLatestBuckets() {
        Set<String> bucketInfoSet = new HashSet<String>();
        ExperimentsDataStore latestSnapShot = latestSnapshot;
        if (latestSnapShot != null) {
            final String sLogString = latestSnapShot.getLogString();
            if (!Utils.isEmpty(sLogString)) {
                bucketInfoSet.add(sLogString);
            } else { // Fallback to experimentMetaInfo
                HashMap<String, String> metaInfo = latestSnapShot.getExperimentsMetaInfo();
                if (metaInfo != null) {
                    bucketInfoSet.addAll(metaInfo.values());
                }
            }
        }
        return bucketInfoSet;
    }

    public Set<String> getOriginalBuckets() {
        Set<String> bucketInfoSet = new HashSet<String>();
        ExperimentsDataStore originalSnapShot = originalSnapshot; // take a local reference since the field
        // may be replaced concurrently
        if (originalSnapShot != null) {
            String sLogString = originalSnapShot.getLogString();
            if (!Utils.isEmpty(sLogString)) {
                bucketInfoSet.add(sLogString);
            } else { // Fallback to experimentMetaInfo
                HashMap<String, String> metaInfo = originalSnapShot.getExperimentsMetaInfo();
                if (metaInfo != null) {
                    bucketInfoSet.addAll(metaInfo.values());
                }
            }
        }
        return bucketInfoSet;
    }

    /**
     * Holding bucketCache makes concurrent calls take turns on the shared set. The caller gets a
     * copy, so later calls cannot change it, and a string found in both snapshots appears once.
     */
    public Set<String> getTestPP() {
        synchronized (bucketCache) {
            bucketCache.clear();
            bucketCache.addAll(getOriginalBuckets());
            bucketCache.addAll(getLatestBuckets());
            return new HashSet<String>(bucketCache);
        }
    }

    /**
     * After reset, getLatestBuckets returns an empty set until setLatestSnapshot is called again.
     */
    public void reset() {
        HashMap<PropertyKey, Object> properties = new HashMap<PropertyKey, Object>();
        HashMap<String, String> expMetaInfo = new HashMap<String, String>();
        setOriginalSnapshot(new ExperimentsDataStore(properties,
                expMetaInfo, ""));
        setLatestSnapshot(null);
    }

    public ExperimentsDataStore getLatestSnapshot() {
        return latestSnapshot;
    }

    public ExperimentsDataStore getOriginalSnapshot() {
        return originalSnapshot;
    }

    public void setLatestSnapshot(ExperimentsDataStore latestSnapshot) {
        this.latestSnapshot = latestSnapshot;
    }

    public void setOriginalSnapshot(ExperimentsDataStore originalSnapshot) {
        this.originalSnapshot = originalSnapshot;
    }
}
