/*
 * Pushes the welcome fragment once, the first time it runs for a given feed fragment, and records
 * globally that the welcome was shown.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;

class PushWelcomeFragmentRunnable implements Runnable {

  private ECMainFeedFragment mEcMainFeedFragment;

  PushWelcomeFragmentRunnable( ECMainFeedFragment fragment ) {
    mEcMainFeedFragment = fragment;
  }

  @Override public void run() {
    if ( !mEcMainFeedFragment.mHasOpenedWelcomeFragment ) {
      ECWelcomeFragment fragment = ECWelcomeFragment.newInstance();

      mEcMainFeedFragment
          .pushFragment( fragment, 2130968619, 2130968619,
              2130968619, 2130968619 );
      // Setting the flag stops a second scheduled run from pushing the welcome fragment again.
      mEcMainFeedFragment.mHasOpenedWelcomeFragment = true;
      ECAuctionActivity.setHasShownWelcome(true);
    }
  }
}
