/*
 * Watches the app and device for changes and reports them through a Callback. Activity lifecycle
 * callbacks are registered on the constructing thread. Connectivity, optional telephony and
 * configuration listeners are registered from a dedicated HandlerThread once its looper is ready,
 * so their events arrive on that thread. A single-thread scheduled executor samples memory and VM
 * status every 10 seconds and disk usage every third run. Every dispatch method catches
 * RuntimeException, so a failing collector or callback is only logged and later updates keep
 * flowing.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import com.yahoo.mobile.client.crashmanager.collectors.ProcFileCollector;
import com.yahoo.mobile.client.crashmanager.collectors.UsageCollector;
import com.yahoo.mobile.client.crashmanager.utils.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class YCrashContextHelper
{
    /**
     * Holder class, so the reflection runs on the first getNetworkTypeName call and the JVM's
     * class initialization makes that one-time build thread-safe.
     */
    private static class NetworkTypesHolder {
        private static final SparseArray<String> types = buildTypeNames();

        private static SparseArray<String> buildTypeNames() {
            SparseArray<String> names = new SparseArray<>();
            // Maps each public static final TYPE_ constant's int value to its name without the
            // 5-char prefix, for example TYPE_WIFI to WIFI. A constant that cannot be read as an
            // int throws IllegalArgumentException and is skipped. When two constants share a
            // value, the one met later replaces the first.
            for (Field field : ConnectivityManager.class.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && Modifier.isFinal(field.getModifiers())) {
                    String fieldName = field.getName();
                    try {
                        if (fieldName.startsWith("TYPE_")) {
                            int value = field.getInt(null);
                            String name = fieldName.substring(5);
                            names.put(value, name);
                        }
                    } catch (IllegalArgumentException | IllegalAccessException ignore) {
                    }
                }
            }
            return names;
        }
    }

    /**
     * Returns null for a code with no matching constant.
     */
    public static String getNetworkTypeName(int type) {
        return NetworkTypesHolder.types.get(type);
    }

    public enum LifecycleEvent {
        STARTED,
        RESUMED,
        PAUSED,
        STOPPED
    }

    /**
     * Implemented inside YCrashContext, where each method stores the reported values in its
     * buffer.
     */
    public interface Callback {
        void activityLifecycleUpdated(LifecycleEvent event);
        void configurationUpdated(Configuration configuration);
        void connectivityUpdated(NetworkInfo info);
        void diskUsageUpdated(long bytesFree, long bytesTotal);
        void memoryUsageUpdated(long bytesUsed, long bytesTotal);
        void operatorNameUpdated(String operatorName);
        void vmStatusUpdated(ProcFileCollector.VmStatus vmStatus);
    }

    private final Application application;
    private final Callback callback;
    private final HandlerThread thread;
    /**
     * With one thread, periodic runs never overlap, and refreshCounter is touched only from that
     * thread.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private int refreshCounter = 0;

    YCrashContextHelper(Application application, Callback callback, boolean trackCarrier) {
        this.application = application;
        this.callback = callback;
        // Registrations run in onLooperPrepared, so the Handler made in startConnectivityUpdates
        // and the PhoneStateListener are tied to this thread's looper. Each source has its own try
        // block that also catches NoSuchMethodError, so a platform missing one API loses only that
        // source.
        this.thread = new HandlerThread("YCrashContextHelperThread") {
            @Override
            protected void onLooperPrepared() {
                try {
                    startConnectivityUpdates();
                } catch (RuntimeException | NoSuchMethodError e) {
                    Log.exception(e, "in YCrashContextHelper.startConnectivityUpdates");
                }
                // Telephony listening is skipped entirely when carrier names are excluded.
                if (trackCarrier) {
                    try {
                        startTelephonyUpdates();
                    } catch (RuntimeException | NoSuchMethodError e) {
                        Log.exception(e, "in YCrashContextHelper.startTelephonyUpdates");
                    }
                }
                try {
                    startConfigurationUpdates();
                } catch (RuntimeException | NoSuchMethodError e) {
                    Log.exception(e, "in YCrashContextHelper.startConfigurationUpdates");
                }
            }
        };
        this.thread.start();
        try {
            // If registration fails, no lifecycle events arrive and the context's app state stays
            // BACKGROUND.
            startActivityLifecycleUpdates();
        } catch (RuntimeException e) {
            Log.exception(e, "in YCrashContextHelper.startActivityLifecycleUpdates");
        }
        try {
            startPeriodicUpdates();
        } catch (RuntimeException e) {
            Log.exception(e, "in YCrashContextHelper.startPeriodicUpdates");
        }
    }

    private void dispatchLifecycleEvent(LifecycleEvent event) {
        try {
            callback.activityLifecycleUpdated(event);
        } catch (RuntimeException e) {
            Log.exception(e, "in YCrashContextHelper.sendActivityLifecycleUpdate");
        }
    }

    private void dispatchConfiguration(Configuration configuration) {
        try {
            callback.configurationUpdated(configuration);
        } catch (RuntimeException e) {
            Log.exception(e, "in YCrashContextHelper.sendConfigurationUpdate");
        }
    }

    private void dispatchConnectivity(NetworkInfo info) {
        try {
            callback.connectivityUpdated(info);
        } catch (RuntimeException e) {
            Log.exception(e, "in YCrashContextHelper.sendConnectivityUpdate");
        }
    }

    /**
     * The periodic dispatches must not throw: a scheduleAtFixedRate task that throws is never run
     * again.
     */
    private void dispatchDiskUsage() {
        try {
            callback.diskUsageUpdated(UsageCollector.getDiskBytesFree(), UsageCollector.getDiskBytesTotal());
        } catch (RuntimeException e) {
            Log.exception(e, "in YCrashContextHelper.sendDiskUsageUpdate");
        }
    }

    private void dispatchMemoryUsage() {
        try {
            callback.memoryUsageUpdated(UsageCollector.getMemoryBytesUsed(), UsageCollector.getMemoryBytesTotal());
        } catch (RuntimeException e) {
            Log.exception(e, "in YCrashContextHelper.sendMemoryUsageUpdate");
        }
    }

    private void dispatchOperatorName(String operatorName) {
        try {
            callback.operatorNameUpdated(operatorName);
        } catch (RuntimeException e) {
            Log.exception(e, "in YCrashContextHelper.sendOperatorNameUpdate");
        }
    }

    private void dispatchVmStatus() {
        try {
            callback.vmStatusUpdated(ProcFileCollector.collectVmStatus());
        } catch (RuntimeException e) {
            Log.exception(e, "in YCrashContextHelper.sendVmStatusUpdate");
        }
    }

    /**
     * Only start, resume, pause and stop are forwarded, since the app state is derived from those
     * counts alone.
     */
    private void startActivityLifecycleUpdates() {
        Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPaused(Activity activity) {
                dispatchLifecycleEvent(LifecycleEvent.PAUSED);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                dispatchLifecycleEvent(LifecycleEvent.RESUMED);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                dispatchLifecycleEvent(LifecycleEvent.STARTED);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                dispatchLifecycleEvent(LifecycleEvent.STOPPED);
            }
            
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }
    
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    private void startConfigurationUpdates() {
        ComponentCallbacks callbacks = new ComponentCallbacks() {

            @Override
            public void onConfigurationChanged(Configuration configuration) {
                dispatchConfiguration(configuration);
            }

            @Override
            public void onLowMemory() {
            }
        };
        application.registerComponentCallbacks(callbacks);
        // Sends the current configuration once right away, because onConfigurationChanged fires
        // only on later changes.
        Configuration configuration = application.getResources().getConfiguration();
        dispatchConfiguration(configuration);
    }

    @SuppressLint("MissingPermission")
    private void startConnectivityUpdates() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            dispatchConnectivity(networkInfo);
        } catch (SecurityException e) {
            Log.debug("Missing permission (getActiveNetworkInfo): %s", e);
            return;
        }
        BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Each connectivity broadcast triggers a fresh query, and a failure is logged
                // without affecting later broadcasts.
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    try {
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        dispatchConnectivity(networkInfo);
                    } catch (RuntimeException e) {
                        Log.exception(e, "in YCrashContextHelper.onReceive");
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Created on the helper thread, so onReceive runs there rather than on the main thread.
        Handler handler = new Handler();
        application.registerReceiver(networkStateReceiver, filter, null, handler);
    }

    /**
     * The counter values 0, 3, 6 and so on trigger a disk sample, so with a 10-second period disk
     * usage is read at 0, 30 and 60 seconds.
     */
    private void startPeriodicUpdates() {
        Runnable updater = new Runnable() {
            @Override
            public void run() {
                dispatchMemoryUsage();
                dispatchVmStatus();
                if (refreshCounter % 3 == 0) {
                    dispatchDiskUsage();
                }
                refreshCounter++;
                // After wrapping past Integer.MAX_VALUE the counter restarts at 0, so the
                // remainder test never sees a negative value.
                if (refreshCounter < 0) {
                    refreshCounter = 0;
                }
            }
        };

        // An initial delay of 0 takes the first sample immediately on the executor thread.
        executor.scheduleAtFixedRate(updater , 0, 10, TimeUnit.SECONDS);
    }

    /**
     * Sends the current operator name, then again on each service state change. A
     * SecurityException on the first read returns before the listener is registered, so the
     * carrier slot stays empty.
     */
    private void startTelephonyUpdates() {
        final TelephonyManager telephonyManager = (TelephonyManager)application.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            dispatchOperatorName(telephonyManager.getNetworkOperatorName());
        } catch (SecurityException e) {
            Log.debug("Missing permission (getNetworkOperatorName): %s", e);
            return;
        }
        telephonyManager.listen(new PhoneStateListener() {
            @Override
            public void onServiceStateChanged(ServiceState serviceState) {
                try {
                    dispatchOperatorName(telephonyManager.getNetworkOperatorName());
                } catch (RuntimeException e) {
                    Log.exception(e, "in YCrashContextHelper.onServiceStateChanged");
                }
            }
        }, PhoneStateListener.LISTEN_SERVICE_STATE);
    }
}
