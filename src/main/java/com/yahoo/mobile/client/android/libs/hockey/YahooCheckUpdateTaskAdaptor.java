package com.yahoo.mobile.client.android.libs.hockey;

import android.app.Activity;
import android.os.AsyncTask;

import net.hockeyapp.android.tasks.CheckUpdateTask;
import net.hockeyapp.android.R;

import org.json.JSONArray;

import java.lang.ref.WeakReference;

/**
 * Subclass of CheckUpdateTask to allow overriding its functions
 */
public class YahooCheckUpdateTaskAdaptor extends CheckUpdateTask {

    /**
     * keep a reference to CheckUpdateTask to avoid creating another duplicate
     * one
     */
    private static CheckUpdateTask checkUpdateTask;

    /**
     * Check for App Updates if Hockey is enabled. Must be called from the UI
     * thread. Reuses a running CheckUpdateTask, otherwise creates and starts
     * a new one.
     */
    public static void checkForUpdates(Activity context, boolean mandatory) {
        // Does nothing when the ENABLE_HOCKEY resource is false.
        if (context.getResources().getBoolean(R.bool.ENABLE_HOCKEY)) {
            // Reuse only a task that is neither cancelled nor finished; attach rebinds it to the
            // current activity.
            if (checkUpdateTask != null && !checkUpdateTask.isCancelled()
                    && checkUpdateTask.getStatus() != AsyncTask.Status.FINISHED) {
                checkUpdateTask.attach(new WeakReference<>(context));
            } else {
                // The app identifier is passed as null; the task is kept in the static field so
                // later calls can find it.
                checkUpdateTask = new YahooCheckUpdateTaskAdaptor(context,
                        context.getString(R.string.HOCKEY_SERVER), null,
                        mandatory);
                checkUpdateTask.execute();
            }
        }
    }

    private YahooCheckUpdateTaskAdaptor(Activity activity, String urlString) {
        super(new WeakReference<>(activity), urlString);
    }

    private YahooCheckUpdateTaskAdaptor(Activity activity, String urlString,
                                        String appIdentifier) {
        super(new WeakReference<>(activity), urlString, appIdentifier);
    }

    private YahooCheckUpdateTaskAdaptor(Activity activity, String urlString,
                                        String appIdentifier, boolean mandatory) {
        super(new WeakReference<>(activity), urlString, appIdentifier);
        this.mandatory = mandatory;
    }

    /**
     * These overrides only delegate to the superclass, leaving a place for subclass behaviour.
     */
    @Override
    protected void onPostExecute(JSONArray json) {
        super.onPostExecute(json);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

}
