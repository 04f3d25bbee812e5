/*
 * Keeps one process-wide RequestQueue, built from the application context, and places requests on
 * it.
 */
package com.yahoo.mobile.client.share.accountmanager;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.Volley;

public class AccountVolleyAPI implements IAccountVolleyAPI {
    private static IAccountVolleyAPI sInstance;
    private Context context;
    private RequestQueue requestQueue;

    /**
     * The first caller's context creates the instance; contexts passed in later calls are not
     * used.
     */
    public static synchronized IAccountVolleyAPI getInstance(Context context) {
        IAccountVolleyAPI iAccountVolleyAPI;
        synchronized (AccountVolleyAPI.class) {
            if (sInstance == null) {
                sInstance = new AccountVolleyAPI(context);
            }
            iAccountVolleyAPI = sInstance;
        }
        return iAccountVolleyAPI;
    }

    private AccountVolleyAPI(Context context) {
        // The application context is used so the queue does not keep an Activity alive.
        this.context = context.getApplicationContext();
        // With a null HttpStack, Volley picks its default network stack.
        this.requestQueue = Volley.newRequestQueue(this.context, (HttpStack) null);
    }

    @Override
    public final <T> void add(Request<T> request, String tag) {
        if (TextUtils.isEmpty(tag)) {
        }
        // Volley runs queued requests and delivers results to each request's own listeners.
        this.requestQueue.add(request);
    }

    @Override
    public final <T> void add(Request<T> request) {
        this.requestQueue.add(request);
    }
}
