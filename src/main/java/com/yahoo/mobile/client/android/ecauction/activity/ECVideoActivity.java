package com.yahoo.mobile.client.android.ecauction.activity;

import android.os.Bundle;
import android.support.v4.app.A;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.t;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECVideosSelectionLoaderFragment;

/**
 * Activity to hold all the video perview and selection fragments.
 */
public class ECVideoActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2130903089);
        ECVideosSelectionLoaderFragment fragment = ECVideosSelectionLoaderFragment.newInstance();

        A ft = c().a();
        ft.a(2130968610, 2130968611,
                2130968610, 2130968611);
        ft.b(R.id.ec_container, fragment);
        ft.a(String.valueOf(fragment.hashCode()));
        ft.c();
    }

    private ECBaseFragment getCurrentFragment() {

        ECBaseFragment currentFragment = null;

        if (c().e() > 0) {

            int index = c().e() - 1;
            t backEntry = c().b(index);

            if (backEntry != null) {
                String tag = backEntry.d();
                currentFragment =  (ECBaseFragment)c().a(tag);
            }
        }

        return currentFragment;
    }

    @Override
    public void onBackPressed() {

        if (c().e() == 1 && (getCurrentFragment() == null || !getCurrentFragment().onBackPressed())) {

            finish();
        } else {
            super.onBackPressed();
        }


    }
}
