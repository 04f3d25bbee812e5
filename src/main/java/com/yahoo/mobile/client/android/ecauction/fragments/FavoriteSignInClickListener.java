/*
 * Click handler for the no-favorites prompt's sign-in button; it asks the user to log in from the
 * feed fragment's activity.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.view.View;

import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;

class FavoriteSignInClickListener implements View.OnClickListener {

  FavoriteSignInClickListener( ECMainFeedFragment ecMainFeedFragment ) {
    this.mEcMainFeedFragment = ecMainFeedFragment;
  }

  private ECMainFeedFragment mEcMainFeedFragment;

  @Override
  public void onClick( View v ) {
    ECAccountUtils.askUserLogin( this.mEcMainFeedFragment.getActivity() );
  }
}
