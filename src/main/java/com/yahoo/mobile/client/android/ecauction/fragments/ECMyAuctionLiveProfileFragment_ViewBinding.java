/*
 * Butter Knife binding for the live-profile fragment: looks up the required recycler view and
 * reads the header image height into the fragment. unbind clears the view reference and throws if
 * it is called twice.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class ECMyAuctionLiveProfileFragment_ViewBinding implements Unbinder {
  private ECMyAuctionLiveProfileFragment target;

  public ECMyAuctionLiveProfileFragment_ViewBinding(ECMyAuctionLiveProfileFragment target,
      View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The pixel height is read once at bind time. unbind leaves it alone, because it is a plain
    // int and holds no view.
    target.mHeaderImageHeight = source.getContext().getResources().getDimensionPixelSize(R.dimen.live_profile_header_background_image_height);
  }

  @Override
  public final void unbind() {
    ECMyAuctionLiveProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
