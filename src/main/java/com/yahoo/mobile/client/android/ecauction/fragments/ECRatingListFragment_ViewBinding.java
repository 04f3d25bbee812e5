/*
 * Binds the rating list fragment's list, filter spinner and spinner mask fields to views found by
 * id under the given root view. unbind() sets those fields back to null.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.ui.AucMask;
import com.yahoo.mobile.client.android.ecauction.ui.FilterOptionSpinner;

public class ECRatingListFragment_ViewBinding implements Unbinder {
  private ECRatingListFragment target;

  /**
   * Each lookup throws if the id is absent or the view has another type. The quoted field name is
   * only used in that error message.
   */
  public ECRatingListFragment_ViewBinding(ECRatingListFragment target, View source) {
    this.target = target;

    target.mContainerView = Utils.findRequiredViewAsType(source, R.id.lv_rating_list, "field 'mContainerView'", ListView.class);
    target.mFilterOptionSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_rating_list_filter, "field 'mFilterOptionSpinner'", FilterOptionSpinner.class);
    target.mAucMask = Utils.findRequiredViewAsType(source, R.id.v_rating_list_spinner_mask, "field 'mAucMask'", AucMask.class);
  }

  @Override
  public final void unbind() {
    ECRatingListFragment target = this.target;
    // The target reference is the only record of whether binding is still active, so a second call
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so the binding no longer holds the
    // fragment.
    this.target = null;

    target.mContainerView = null;
    target.mFilterOptionSpinner = null;
    target.mAucMask = null;
  }
}
