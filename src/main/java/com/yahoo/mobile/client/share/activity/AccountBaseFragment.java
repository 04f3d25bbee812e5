package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the fragments on the account screens: keeps the application context once attached.
 */
public class AccountBaseFragment extends Fragment {

    protected Context mAppContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAppContext = activity.getApplicationContext();
    }
}
