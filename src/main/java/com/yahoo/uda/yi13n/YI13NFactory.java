package com.yahoo.uda.yi13n;

import android.app.Application;

import com.yahoo.actorkit.ExecutorQueue;
import com.yahoo.uda.yi13n.impl.YI13NImpl;

import java.util.Properties;

public class YI13NFactory {
    private static volatile YI13N instance;

    /**
     * Creates and returns the singleton instance. Call it only once.
     * @return A singleton instance of YI13N initialized. Method getDefault
     *         will return the same instance
     * @throws Exception if called more than once
     */
    public static YI13N getConfiguredDefault(final Application app, final Properties properties) throws Exception {
        // This also throws once setDefault() has stored an instance.
        if (instance != null) {
            throw new Exception("getConfiguredDefault has been called twice");
        }

        // Double-checked with a volatile field, so only one YI13NImpl is built even if calls race.
        synchronized(YI13NFactory.class) {
            if (instance == null) {
                instance = new YI13NImpl(new ExecutorQueue("Executor queue for YI13N", 30),
                        null,
                        null, 
                        null, 
                        null, 
                        null, 
                        null, 
                        null,
                        properties,
                        app);
            }
        }
        return instance;
    }

    /**
     * Get YI13N singleton instance
     * The instance must have been set using getConfiguredDefault
     * @return A singleton instance initialized
     * @throws Exception if the instance has not been initialized
     */
    public static YI13N getDefault() throws Exception {
        // Throws until getConfiguredDefault() or setDefault() has stored an instance.
        if (instance == null) {
            throw new Exception("Please use getConfiguredDefault to initialize YI13N first");
        }
        return instance;
    }


    /**
     * Replaces any current instance; getConfiguredDefault() throws afterwards.
     */
    protected static void setDefault(final YI13N defaultInstance) {
        synchronized (YI13NFactory.class) {
            instance = defaultInstance;
        }
    }

    public static void wipe() {
    }
}
