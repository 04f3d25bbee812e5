/*
 * Binds the hot-hits section's show-all text, horizontal list and update-time text into
 * LandingPageHotHitDelegate.ViewHolder, and clears them on unbind. Each lookup throws if its id is
 * missing from source or has the wrong type. unbind clears the target first, so a second call
 * throws IllegalStateException.
 */
package com.yahoo.mobile.client.android.ecauction.delegate;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class LandingPageHotHitDelegate$ViewHolder_ViewBinding implements Unbinder {
  private LandingPageHotHitDelegate.ViewHolder target;

  public LandingPageHotHitDelegate$ViewHolder_ViewBinding(LandingPageHotHitDelegate.ViewHolder target, View source) {
    this.target = target;

    target.tvShowAll = Utils.findRequiredViewAsType(source, R.id.tv_show_all, "field 'tvShowAll'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.mUpdateTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_update_time, "field 'mUpdateTimeTv'", TextView.class);
  }

  @Override
  public final void unbind() {
    LandingPageHotHitDelegate.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvShowAll = null;
    target.recyclerView = null;
    target.mUpdateTimeTv = null;
  }
}
