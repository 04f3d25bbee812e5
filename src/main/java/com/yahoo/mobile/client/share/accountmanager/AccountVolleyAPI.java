package com.yahoo.mobile.client.share.accountmanager;

import android.content.Context;
import android.support.v4.content.a.a_2;
import android.text.TextUtils;

import com.android.volley.k;
import com.android.volley.m;
import com.android.volley.toolbox.i;

/**
 * Process-wide holder for a single request queue created from the application context.
 */
public class AccountVolleyAPI implements IAccountVolleyAPI {
    private static IAccountVolleyAPI sInstance;
    private Context context;
    private m requestQueue;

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
        // The application context is kept so the singleton does not hold onto an activity.
        this.context = context.getApplicationContext();
        this.requestQueue = a_2.a(this.context, (i) null);
    }

    @Override // com.yahoo.mobile.client.share.accountmanager.IAccountVolleyAPI
    public final <T> void add(k<T> request, String tag) {
        // The tag is not used; both add overloads enqueue the same way.
        if (TextUtils.isEmpty(tag)) {
        }
        this.requestQueue.a(request);
    }

    @Override // com.yahoo.mobile.client.share.accountmanager.IAccountVolleyAPI
    public final <T> void add(k<T> request) {
        this.requestQueue.a(request);
    }
}
