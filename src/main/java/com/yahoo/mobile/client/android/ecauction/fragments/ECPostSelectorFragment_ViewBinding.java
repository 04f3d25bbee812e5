/*
 * Binds the post selector fragment's two post buttons and close icon to required views in the
 * layout, and nulls them on unbind, which may run only once.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class ECPostSelectorFragment_ViewBinding implements Unbinder {
  private ECPostSelectorFragment target;

  public ECPostSelectorFragment_ViewBinding(ECPostSelectorFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given type.
    target.mPostLiveBtn = Utils.findRequiredViewAsType(source, R.id.btn_post_live, "field 'mPostLiveBtn'", Button.class);
    target.mPostListingBtn = Utils.findRequiredViewAsType(source, R.id.btn_post_listing, "field 'mPostListingBtn'", Button.class);
    target.mPostClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mPostClose'", ImageView.class);
  }

  @Override
  public final void unbind() {
    ECPostSelectorFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPostLiveBtn = null;
    target.mPostListingBtn = null;
    target.mPostClose = null;
  }
}
