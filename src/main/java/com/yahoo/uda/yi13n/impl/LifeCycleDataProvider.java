/*
 * Turns Android app lifecycle and memory-trim events into LifeCycleData snapshots and pushes them
 * to observers through ProviderBase. A forceRefresh call does one-time setup on the provider's
 * queue: it reports a started state if the app's process is already in the foreground, then
 * registers activity and component callbacks with the Application. Each callback calls a handle
 * method, which uses runAsync to replace mData and call notifyObservers on the queue rather than
 * on the caller's thread. Until forceRefresh has run, no callbacks are registered, so no lifecycle
 * events arrive.
 */
package com.yahoo.uda.yi13n.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.yahoo.actorkit.QueueBase;
import com.yahoo.uda.yi13n.internal.Callback;
import com.yahoo.uda.yi13n.internal.LifeCycleData;

import java.util.List;
import java.util.Properties;

/**
 * Provider for life cycle data for Android native apps.
 */
public class LifeCycleDataProvider extends ProviderBase {
    /**
     * The application we're working with
     */
    protected Application mApplication;
    /**
     * Flag to see if we've already initialized
     */
    protected boolean mIsInitialized = false;

    /**
     * Construct and initialize a data provider for life cycle data.
     */
    public LifeCycleDataProvider(String tag, QueueBase queue, Properties properties, Application application) {
        // The base gets the application context, while the Application object is kept in
        // mApplication because the callback registration in init needs the Application type
        // itself.
        super(tag, queue, properties, application.getApplicationContext());
        mApplication = application;
    }

    /**
     * When you call forceRefresh, the LifeCycleDataProvider initializes itself on the first call
     * and then reports completion to the callback.
     */
    @Override
    protected void forceRefresh(final Callback.ForceRefreshCallback callback) {
        // The initialized flag is read and set only inside this queued task, which keeps init to a
        // single run even if forceRefresh is called repeatedly. The callback gets 0 on every call,
        // including later calls that skip init.
        runAsync(new Runnable() {
            public void run() {
                if (!mIsInitialized) {
                    init();
                    mIsInitialized = true;
                }
                if (callback != null) {
                    callback.onCompleted(0);
                }
            }
        });
    }

    /**
     * Initialize ourselves, this method is called once only.
     */
    private void init() {
        // Check whether the app is already in the foreground
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = mContext.getPackageName();
        // getRunningAppProcesses can return null, so the loop is guarded and simply skipped in
        // that case.
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (RunningAppProcessInfo appProcess : appProcesses) {
                // A process matches when its name equals the package name, ignoring case, and its
                // importance is IMPORTANCE_FOREGROUND. An app that is already visible during setup
                // is then reported as ACTIVITY_STARTED without waiting for the next activity
                // callback. Each matching entry sets the state and notifies once.
                if (appProcess.processName.equalsIgnoreCase(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    mData = new LifeCycleData(LifeCycleData.ActivityState.ACTIVITY_STARTED);
                    notifyObservers();
                }
            }
        }

        // Register the callbacks
        mApplication.registerActivityLifecycleCallbacks(new ActivityCallbacks());
        // The callback objects are created inline and no reference to them is kept anywhere in
        // this class.
        mApplication.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onConfigurationChanged(Configuration configuration) {
                //Do Nothing
            }

            @Override
            public void onLowMemory() {
                //Do Nothing
            }

            @Override
            public void onTrimMemory(int i) {
                // Trim-memory levels take the same queued path as activity events, through
                // handleOnTrimMemoryCallback.
                LifeCycleDataProvider.this.handleOnTrimMemoryCallback(i);
            }
        });
    }

    /**
     * Called by the ActivityCallbackImplementation for activity created
     */
    protected void handleActivityCreated() {
        // All activity handlers follow this pattern: a new LifeCycleData replaces mData, then
        // observers are notified. Both steps run together in one queued task, so the snapshot is
        // set before notification.
        runAsync(new Runnable() {
            public void run() {
                mData = new LifeCycleData(LifeCycleData.ActivityState.ACTIVITY_CREATED);
                notifyObservers();
            }
        });
    }

    /**
     * Called by the ActivityCallbackImplementation for activity started
     */
    protected void handleActivityStarted() {
        runAsync(new Runnable() {
            public void run() {
                mData = new LifeCycleData(LifeCycleData.ActivityState.ACTIVITY_STARTED);
                notifyObservers();
            }
        });
    }

    /**
     * Called by the ActivityCallbackImplementation for activity stopped
     */
    protected void handleActivityStopped() {
        runAsync(new Runnable() {
            public void run() {
                mData = new LifeCycleData(LifeCycleData.ActivityState.ACTIVITY_STOPPED);
                notifyObservers();
            }
        });
    }

    /**
     * Called by the ActivityCallbackImplementation for activity destroyed
     */
    protected void handleActivityDestroyed() {
        runAsync(new Runnable() {
            public void run() {
                mData = new LifeCycleData(LifeCycleData.ActivityState.ACTIVITY_DESTROYED);
                notifyObservers();
            }
        });
    }

    /**
     * Called by the ActivityCallbackImplementation for activity resumed
     */
    protected void handleActivityResumed() {
        runAsync(new Runnable() {
            public void run() {
                mData = new LifeCycleData(LifeCycleData.ActivityState.ACTIVITY_RESUMED);
                notifyObservers();
            }
        });
    }

    /**
     * Called by the ActivityCallbackImplementation for activity paused
     */
    protected void handleActivityPaused() {
        runAsync(new Runnable() {
            public void run() {
                mData = new LifeCycleData(LifeCycleData.ActivityState.ACTIVITY_PAUSED);
                notifyObservers();
            }
        });
    }

    /**
     * Called by the ActivityCallbackImplementation for activity instance state; does nothing.
     */
    protected void handleActivitySaveInstance() {
    }

    /**
     * Called by the ComponentCallbacks2 implementation for trim memory Callback
     */
    protected void handleOnTrimMemoryCallback(int level) {
        // The level is copied into a final local so the anonymous Runnable can read it.
        final int memoryLevel = level;
        runAsync(new Runnable() {
            public void run() {
                // Each listed ComponentCallbacks2 level maps to the ActivityState of the same
                // name. For example, TRIM_MEMORY_UI_HIDDEN becomes
                // ActivityState.TRIM_MEMORY_UI_HIDDEN. Any other value, such as a level not listed
                // here, becomes UNKNOWN. Observers are notified in every case.
                switch (memoryLevel) {
                    case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE :
                        mData = new LifeCycleData(LifeCycleData.ActivityState.TRIM_MEMORY_RUNNING_MODERATE);
                        break;
                    case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW :
                        mData = new LifeCycleData(LifeCycleData.ActivityState.TRIM_MEMORY_RUNNING_LOW);
                        break;
                    case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL :
                        mData = new LifeCycleData(LifeCycleData.ActivityState.TRIM_MEMORY_RUNNING_CRITICAL);
                        break;
                    case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN :
                        mData = new LifeCycleData(LifeCycleData.ActivityState.TRIM_MEMORY_UI_HIDDEN);
                        break;
                    case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND :
                        mData = new LifeCycleData(LifeCycleData.ActivityState.TRIM_MEMORY_BACKGROUND);
                        break;
                    case ComponentCallbacks2.TRIM_MEMORY_MODERATE :
                        mData = new LifeCycleData(LifeCycleData.ActivityState.TRIM_MEMORY_MODERATE);
                        break;
                    case ComponentCallbacks2.TRIM_MEMORY_COMPLETE :
                        mData = new LifeCycleData(LifeCycleData.ActivityState.TRIM_MEMORY_COMPLETE);
                        break;
                    default :
                        mData = new LifeCycleData(LifeCycleData.ActivityState.UNKNOWN);

                }
                notifyObservers();
            }
        });
    }

    /**
     * The combined callback implementation for the activity callbacks. It simply passes the event on to our
     * handlers.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Every callback ignores its Activity and Bundle arguments, so events from all activities
         * in the app feed one shared state. Observers cannot tell which activity changed.
         */
        public void onActivityCreated(Activity activity, Bundle bundle) {
            handleActivityCreated();
        }

        public void onActivityDestroyed(Activity activity) {
            handleActivityDestroyed();
        }

        public void onActivityPaused(Activity activity) {
            handleActivityPaused();
        }

        public void onActivityResumed(Activity activity) {
            handleActivityResumed();
        }

        /**
         * The save-instance callback forwards to a handler with an empty body, so it changes no
         * data and sends no notification.
         */
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            handleActivitySaveInstance();
        }

        public void onActivityStarted(Activity activity) {
            handleActivityStarted();
        }

        public void onActivityStopped(Activity activity) {
            handleActivityStopped();
        }
    }
}
