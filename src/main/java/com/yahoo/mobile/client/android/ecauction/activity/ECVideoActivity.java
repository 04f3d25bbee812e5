/*
 * Hosts the video picking flow: on creation it puts a SingleVideoPickerFragment into the
 * ec_container view and records it as a back stack entry named after that fragment's hash code.
 * Each back press first consults the fragment of the top entry. When only that first entry remains
 * and the fragment does not consume the press, the activity finishes instead of popping the stack.
 */
package com.yahoo.mobile.client.android.ecauction.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.SingleVideoPickerFragment;

/**
 * Activity to hold all the video perview and selection fragments.
 */
public class ECVideoActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2130903089);
        SingleVideoPickerFragment fragment = SingleVideoPickerFragment.Companion.newInstance();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(2130968610, 2130968611,
                2130968610, 2130968611);
        ft.replace(R.id.ec_container, fragment);
        // The entry name is the decimal hash code string, and getCurrentFragment later uses it as
        // the tag to look the fragment up.
        ft.addToBackStack(String.valueOf(fragment.hashCode()));
        ft.commitAllowingStateLoss();
    }

    private ECBaseFragment getCurrentFragment() {

        ECBaseFragment currentFragment = null;

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {

            int index = getSupportFragmentManager().getBackStackEntryCount() - 1;
            FragmentManager.BackStackEntry backEntry = getSupportFragmentManager().getBackStackEntryAt(index);

            if (backEntry != null) {
                String tag = backEntry.getName();
                currentFragment =  (ECBaseFragment)getSupportFragmentManager().findFragmentByTag(tag);
            }
        }

        return currentFragment;
    }

    @Override
    public void onBackPressed() {

        // With one entry left, popping would undo the initial replace and leave the container
        // empty, so the activity finishes unless the top fragment reports that it handled the
        // press itself.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1 && (getCurrentFragment() == null || !getCurrentFragment().onBackPressed())) {

            finish();
        } else {
            super.onBackPressed();
        }


    }
}
