package com.yahoo.mobile.client.share.accountmanager.intent;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.share.activity.TrapsActivity;

/**
 * Builds an Intent to launch the TrapsActivity aka Signup traps
 */
public class TrapsIntentBuilder  {

    private Intent intent;

    public TrapsIntentBuilder(Context context, String yid){
        intent = new Intent(context.getApplicationContext(), TrapsActivity.class);
        // The caller supplies the yid instead of it being read from the current account.
        intent.putExtra("yid", yid);
    }
}
