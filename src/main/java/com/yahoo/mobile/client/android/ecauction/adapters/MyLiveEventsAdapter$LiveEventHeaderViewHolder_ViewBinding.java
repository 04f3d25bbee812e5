/*
 * Sets the live-event header holder's count TextView from the inflated view, and nulls it on
 * unbind; calling unbind a second time throws IllegalStateException.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class MyLiveEventsAdapter$LiveEventHeaderViewHolder_ViewBinding implements Unbinder {
  private MyLiveEventsAdapter.LiveEventHeaderViewHolder target;

  public MyLiveEventsAdapter$LiveEventHeaderViewHolder_ViewBinding(MyLiveEventsAdapter.LiveEventHeaderViewHolder target,
      View source) {
    this.target = target;

    // Throws if the layout has no description_tv view or that view is not a TextView.
    target.tvLiveEventCounts = Utils.findRequiredViewAsType(source, R.id.description_tv, "field 'tvLiveEventCounts'", TextView.class);
  }

  @Override
  public final void unbind() {
    MyLiveEventsAdapter.LiveEventHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind throw.
    this.target = null;

    target.tvLiveEventCounts = null;
  }
}
