package com.yahoo.mobile.client.share.accountmanager;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public class AccountNetworkUtil {

    public static final String TAG = AccountNetworkUtil.class.getSimpleName();

    private static AccountNetworkUtil instance;

    public static Calendar clock;

    /** Callback for results */
    public TaskCallback callback;

    /**
     * Flag indicating a check is already in progress.
     */
    public boolean checkInProgress = false;

    /**
     * Time at which a walled garden was last detected; -1 if the last check found none.
     */
    public long lastCheckTime = -1;

    /**
     * Interface callback for check results.
     */
    public interface TaskCallback {
        public void onResult(TaskResponse response);
    }

    /**
     * Enum for interpreting results of the walled garden check.
     */
    public enum TaskResponse {
        UNKNOWN,
        WALLED_GARDEN,
        NOT_WALLED_GARDEN
    }

    /**
     * Walled garden check task. Performs check in background and notifies caller by its results.
     */
    public class WalledGardenCheck extends AsyncTask<Object, Void, TaskResponse> {

        private WalledGardenCheck() {
        }

        @Override
        protected TaskResponse doInBackground(Object... params) {
            return checkConnectivity();
        }

        @Override
        protected void onPreExecute() {
            checkInProgress = true;
        }

        @Override
        protected void onPostExecute(TaskResponse responseCode) {
            checkInProgress = false;
            switch (responseCode) {
                case WALLED_GARDEN:
                    lastCheckTime = System.currentTimeMillis();
                    break;
                case NOT_WALLED_GARDEN:
                    lastCheckTime = -1;
                    break;
            }
            callback.onResult(responseCode);
        }

        /**
         * Check Connectivity by requesting the generate_204 endpoint.
         *
         * @return Known enum value if determined, UNKNOWN otherwise.
         */
        private TaskResponse checkConnectivity() {

            HttpURLConnection urlConnection = null;
            TaskResponse responseCode = TaskResponse.UNKNOWN;

            try {
                URL url = new URL("http://clients3.google.com/generate_204");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                urlConnection.setUseCaches(false);
                urlConnection.getInputStream();

                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_NO_CONTENT) {
                    // We are inside the portal.
                    responseCode = TaskResponse.WALLED_GARDEN;
                } else {
                    // We are outside the portal.
                    responseCode = TaskResponse.NOT_WALLED_GARDEN;
                }

            } catch (IOException e) {
                new StringBuilder("Walled garden check - probably not a portal: exception ").append(e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return responseCode;
        }
    }

    private AccountNetworkUtil() {
        //Private constructor. Prevents instantiation
        clock = Calendar.getInstance();
    }

    public static synchronized AccountNetworkUtil getInstance() {
        if (instance == null) {
            instance = new AccountNetworkUtil();
        }
        return instance;
    }
}
