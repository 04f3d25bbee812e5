/*
 * Holds one process-wide set of properties read from app assets: a defaults file is loaded first
 * and an overrides file is then loaded on top, so its keys replace matching defaults. The shared
 * instance is rebuilt only when a caller asks for a different non-null overrides path. Equality
 * and hashing combine the loaded properties with that path.
 */
package com.yahoo.mobile.client.share.apps;

import android.content.Context;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.io.InputStream;
import java.util.Properties;

/**
 * Class to store binary configuration. Default values for config are stored in
 * "binconfig.default.properties" inside the asset folder. All properties
 * available in "binconfig.default.properties" can be overridden in
 * "binconfig.properties" inside the asset folder.
 */
public class BinaryConfig extends Properties {

    private static final long serialVersionUID = 6710874541010202325L;

    /**
     * Volatile so the unlocked first check in initInstance sees a fully built instance.
     */
    private static volatile BinaryConfig instance;
    private String mBinConfigPath;

    public static BinaryConfig getInstance(Context context) {
        return initInstance("binconfig.properties",
                "binconfig.default.properties", context);
    }

    /**
     * Short name of {@link #getInstance(Context)} used by older callers.
     */
    public static BinaryConfig a(Context context) {
        return getInstance(context);
    }

    private static BinaryConfig initInstance(String binconfigPath,
            String defaultPath, Context context) {
        // Cheap check without the lock; a null path never replaces an existing instance, while any
        // other path that differs from the stored one does.
        if (instance == null
                || (binconfigPath != null && !binconfigPath
                        .equals(instance.mBinConfigPath))) {
            synchronized (BinaryConfig.class) {
                // Repeated under the lock so two threads racing on a null or changed instance
                // build it only once.
                if (instance == null
                        || (binconfigPath != null && !binconfigPath
                                .equals(instance.mBinConfigPath))) {
                    instance = new BinaryConfig(binconfigPath, defaultPath,
                            context);
                }
            }
        }
        return instance;
    }

    private BinaryConfig(String binConfigPath, String defaultPath,
            Context context) {
        super();
        mBinConfigPath = binConfigPath;

        boolean defaultProperLoaded = false;
        // Load "binconfig.default.properties".
        if (!Util.isEmpty(defaultPath)) {
            Properties props = new Properties();
            try {
                // A missing or unreadable defaults asset is caught below and leaves the map empty
                // before the overrides load.
                InputStream is = context.getAssets().open(defaultPath);
                if (is != null) {
                    props.load(is);
                    // Defaults go in first so the later load replaces equal keys; e.g. a key
                    // present in both files ends up with the overrides value.
                    putAll(props);
                    defaultProperLoaded = true;
                }
            } catch (Exception e) {
                if (Log.sLogLevel <= 2) {
                    new StringBuilder().append("No binary config defaults found from: ").append(defaultPath);
                }
            }
        }

        // Load binary config "binconfig.properties"
        try {
            // If this open fails the exception is swallowed, leaving only the defaults, or an
            // empty map if those failed too.
            InputStream is = context.getAssets().open(mBinConfigPath);
            if (is != null) {
                load(is);
            }
        } catch (Exception e) {
            if (Log.sLogLevel <= 2 && defaultProperLoaded) {
                new StringBuilder().append("Binary config loaded from defaults only from: ").append(defaultPath);
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // super.equals compares the property entries; the path must also match below.
        if (!super.equals(obj))
            return false;
        if (!(obj instanceof BinaryConfig))
            return false;
        BinaryConfig other = (BinaryConfig) obj;
        if (mBinConfigPath == null) {
            if (other.mBinConfigPath != null)
                return false;
        } else if (!mBinConfigPath.equals(other.mBinConfigPath))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Mixes the path into the map's hash so equal objects, which also share a path, hash
        // alike.
        int result = super.hashCode();
        result = prime * result
                + ((mBinConfigPath == null) ? 0 : mBinConfigPath.hashCode());
        return result;
    }

    /**
     * Skips the defaults file and takes no lock, otherwise using the same rebuild rule as
     * initInstance.
     */
    public static BinaryConfig getInstance(String binconfigPath,
            Context context) {
        if (instance == null
                || (binconfigPath != null && !binconfigPath
                        .equals(instance.mBinConfigPath))) {
            instance = new BinaryConfig(binconfigPath, null, context);
        }
        return instance;
    }

}
