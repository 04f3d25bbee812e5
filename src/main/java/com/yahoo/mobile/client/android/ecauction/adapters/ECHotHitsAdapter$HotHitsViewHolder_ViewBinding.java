/*
 * Connects a HotHitsViewHolder to its row view by looking up each required view by id and storing
 * it in the matching field, then clears those fields on unbind.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;

public class ECHotHitsAdapter$HotHitsViewHolder_ViewBinding implements Unbinder {
  private ECHotHitsAdapter.HotHitsViewHolder target;

  public ECHotHitsAdapter$HotHitsViewHolder_ViewBinding(ECHotHitsAdapter.HotHitsViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the view or the view has the wrong
    // type, and the quoted field name appears in that error.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", UriImageView.class);
    target.tvRange = Utils.findRequiredViewAsType(source, R.id.tv_range, "field 'tvRange'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTotalCountPrefix = Utils.findRequiredViewAsType(source, R.id.tv_total_buy_count_title, "field 'tvTotalCountPrefix'", TextView.class);
    target.tvTotalBuyCount = Utils.findRequiredViewAsType(source, R.id.tv_total_buy_count, "field 'tvTotalBuyCount'", TextView.class);
  }

  @Override
  public final void unbind() {
    ECHotHitsAdapter.HotHitsViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvRange = null;
    target.tvTitle = null;
    target.tvTotalCountPrefix = null;
    target.tvTotalBuyCount = null;
  }
}
