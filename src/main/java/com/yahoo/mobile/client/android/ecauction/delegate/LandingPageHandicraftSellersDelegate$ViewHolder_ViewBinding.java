/*
 * Fills the three section-level views of the handicraft sellers block on the holder: the root
 * container, the view-all text and the horizontal list. unbind nulls them again. ButterKnife.bind
 * in the holder's constructor creates this binding, so viewAllTv and recyclerView can be used
 * right after that call.
 */
package com.yahoo.mobile.client.android.ecauction.delegate;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class LandingPageHandicraftSellersDelegate$ViewHolder_ViewBinding implements Unbinder {
  private LandingPageHandicraftSellersDelegate.ViewHolder target;

  public LandingPageHandicraftSellersDelegate$ViewHolder_ViewBinding(LandingPageHandicraftSellersDelegate.ViewHolder target, View source) {
    this.target = target;

    // Lookups throw if an id is missing from source or the view has the wrong type.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.landing_page_handicraft_sellers, "field 'rootView'", ViewGroup.class);
    target.viewAllTv = Utils.findRequiredViewAsType(source, R.id.tv_view_all, "field 'viewAllTv'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public final void unbind() {
    LandingPageHandicraftSellersDelegate.ViewHolder target = this.target;
    // this.target is cleared before the fields are nulled, so any later unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.viewAllTv = null;
    target.recyclerView = null;
  }
}
