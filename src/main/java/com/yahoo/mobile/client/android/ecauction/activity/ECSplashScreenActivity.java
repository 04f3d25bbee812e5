/*
 * Opens the store details page for this app's package through a market URI, then closes itself,
 * turning off transition animations both when the new screen opens and when this one leaves.
 */
package com.yahoo.mobile.client.android.ecauction.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class ECSplashScreenActivity extends Activity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // no animation
		overridePendingTransition(0,0);

		final String appPackageName = "com.yahoo.mobile.client.android.ecauction";
		Uri uri = Uri.parse("market://details?id=" + appPackageName);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		
		startActivity(intent);
		
        // no animation
		overridePendingTransition(0,0);
		
		// Finishing right after startActivity keeps this screen from staying behind the store
		// page.
		finish();
	}
}
