// Stand-in for com.flurry.android.bridge.analytics.AnalyticsBridge (Flurry's analytics bridge, a
// private build that no repository serves): keeps the external ids the app reports.
package com.flurry.android.bridge.analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AnalyticsBridge {
    private AnalyticsBridge() {
    }

    public static final class AdIdProvider {
        public enum ExternalIdEnum {
            a1Cookie,
            a3Cookie,
            bCookie
        }

        private static final Map<ExternalIdEnum, String> REPORTED_IDS = new ConcurrentHashMap<>();

        private AdIdProvider() {
        }

        /** A null value withdraws the id reported before. */
        public static void setReportedID(ExternalIdEnum type, String value) {
            if (value == null) {
                REPORTED_IDS.remove(type);
            } else {
                REPORTED_IDS.put(type, value);
            }
        }
    }
}
