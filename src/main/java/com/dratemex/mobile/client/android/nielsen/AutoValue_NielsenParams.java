/*
 * Immutable NielsenParams holding app id, name and version, all non-null: the Builder rejects null
 * in each setter and refuses to build until all three are set, so equals and hashCode can call
 * methods on the fields without null checks.
 */
package com.dratemex.mobile.client.android.nielsen;

final class AutoValue_NielsenParams extends NielsenParams {

    private final String appId;
    private final String appName;
    private final String appVersion;

    @Override
    String appId() {
        return appId;
    }

    @Override
    String appName() {
        return appName;
    }

    @Override
    String appVersion() {
        return appVersion;
    }

    @Override
    public String toString() {
        return "NielsenParams{"
                + "appId=" + appId + ", "
                + "appName=" + appName + ", "
                + "appVersion=" + appVersion
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any NielsenParams with the same three values is equal, compared through its accessors,
        // not only instances of this class.
        if (o instanceof NielsenParams) {
            NielsenParams that = (NielsenParams) o;
            return (this.appId.equals(that.appId()))
                    && (this.appName.equals(that.appName()))
                    && (this.appVersion.equals(that.appVersion()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each field in declaration order, multiplies by 1000003 and then
        // XORs in that field's hash, so equal params always give equal hashes.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= appId.hashCode();
        h$ *= 1000003;
        h$ ^= appName.hashCode();
        h$ *= 1000003;
        h$ ^= appVersion.hashCode();
        return h$;
    }

    static final class Builder extends NielsenParams.Builder {
        private String appId;
        private String appName;
        private String appVersion;
        /**
         * Starts with all three fields null; build fails until each setter has been called.
         */
        Builder() {
        }
        @Override
        public NielsenParams.Builder setAppId(String appId) {
            // Null fails right away here instead of surfacing later as a missing property in
            // build.
            if (appId == null) {
                throw new NullPointerException("Null appId");
            }
            this.appId = appId;
            return this;
        }
        @Override
        public NielsenParams.Builder setAppName(String appName) {
            if (appName == null) {
                throw new NullPointerException("Null appName");
            }
            this.appName = appName;
            return this;
        }
        @Override
        public NielsenParams.Builder setAppVersion(String appVersion) {
            if (appVersion == null) {
                throw new NullPointerException("Null appVersion");
            }
            this.appVersion = appVersion;
            return this;
        }
        @Override
        public NielsenParams build() {
            // Collects every unset name before failing, e.g. only appId set gives "Missing
            // required properties: appName appVersion".
            String missing = "";
            if (this.appId == null) {
                missing += " appId";
            }
            if (this.appName == null) {
                missing += " appName";
            }
            if (this.appVersion == null) {
                missing += " appVersion";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_NielsenParams(
                    this.appId,
                    this.appName,
                    this.appVersion);
        }
    }

    /**
     * Private, so instances come only from Builder.build, which has already checked all three
     * values.
     */
    private AutoValue_NielsenParams(
            String appId,
            String appName,
            String appVersion) {
        this.appId = appId;
        this.appName = appName;
        this.appVersion = appVersion;
    }

}
