/*
 * Butter Knife view binding for LiveEndFragment: the constructor finds the cancel button in the
 * source view and stores it in mCancel, and unbind clears that field and the target reference.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class LiveEndFragment_ViewBinding implements Unbinder {
  private LiveEndFragment target;

  public LiveEndFragment_ViewBinding(LiveEndFragment target, View source) {
    this.target = target;

    target.mCancel = Utils.findRequiredViewAsType(source, R.id.btn_live_end_cancel, "field 'mCancel'", ImageButton.class);
  }

  @Override
  public final void unbind() {
    LiveEndFragment target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancel = null;
  }
}
