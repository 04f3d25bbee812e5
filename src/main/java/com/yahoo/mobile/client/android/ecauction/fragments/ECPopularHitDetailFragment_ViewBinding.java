/*
 * Binds the fragment's RecyclerView field to the view found by id in the root view and nulls it on
 * unbind. Clearing the stored target first makes a second unbind throw.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class ECPopularHitDetailFragment_ViewBinding implements Unbinder {
  private ECPopularHitDetailFragment target;

  public ECPopularHitDetailFragment_ViewBinding(ECPopularHitDetailFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_popular_hit_detail, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ECPopularHitDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
