package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;
import android.os.Build;

import java.nio.Buffer;

/**
 * Native (signal) crash reporting. It needs the crash handler library "ycrashmanager"; where the
 * app does not ship it, {@link #init} returns false and only Java crashes are reported.
 */
final class YNativeCrashManager {

    private static final String LIBRARY = "ycrashmanager";

    private static boolean sLoaded;

    private YNativeCrashManager() {
    }

    /**
     * Loads the native handler and hands it the breadcrumb and context buffers, so that a native
     * crash report can include them.
     *
     * @return true if native crash reporting is enabled
     */
    static synchronized boolean init(Application application, YCrashManagerConfig.FrozenConfig config,
            Buffer breadcrumbs, Buffer context) {
        if (!sLoaded) {
            try {
                System.loadLibrary(LIBRARY);
                sLoaded = true;
            } catch (UnsatisfiedLinkError | SecurityException e) {
                return false;
            }
        }
        String dumpDir = application.getFilesDir().getAbsolutePath();
        return nativeInit(dumpDir, config.enableNativeUnwind, breadcrumbs, context);
    }

    /**
     * (Testing only) Raises a native crash; does nothing when the native handler is not loaded.
     */
    static synchronized void induceNativeCrashForTesting() {
        if (sLoaded) {
            nativeInduceCrash();
        }
    }

    /**
     * @return the CPU architecture of the device, e.g. "aarch64"
     */
    static String cpuArch() {
        String arch = System.getProperty("os.arch");
        if (arch == null || arch.isEmpty()) {
            arch = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        }
        return arch;
    }

    private static native boolean nativeInit(String dumpDir, boolean unwind, Buffer breadcrumbs,
            Buffer context);

    private static native void nativeInduceCrash();
}
