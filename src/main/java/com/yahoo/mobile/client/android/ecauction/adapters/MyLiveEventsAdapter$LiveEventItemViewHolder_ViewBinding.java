/*
 * Sets the seven view fields of a live-event item holder from views in the inflated row, looked up
 * by resource id, and nulls them all on unbind so the holder stops referencing the views.
 * ButterKnife.bind in the holder's constructor creates this binding, and the holder only attaches
 * its click streams to itemView and btnDelete afterwards, so those fields are filled by then.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;

public class MyLiveEventsAdapter$LiveEventItemViewHolder_ViewBinding implements Unbinder {
  private MyLiveEventsAdapter.LiveEventItemViewHolder target;

  public MyLiveEventsAdapter$LiveEventItemViewHolder_ViewBinding(MyLiveEventsAdapter.LiveEventItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view has another type; the
    // view under iv_live_image must be a UriImageView.
    target.ivLiveEventImage = Utils.findRequiredViewAsType(source, R.id.iv_live_image, "field 'ivLiveEventImage'", UriImageView.class);
    target.ivVideoIndicator = Utils.findRequiredViewAsType(source, R.id.iv_video_indicator, "field 'ivVideoIndicator'", ImageView.class);
    target.tvLiveEventDatatime = Utils.findRequiredViewAsType(source, R.id.tv_live_event_datetime, "field 'tvLiveEventDatatime'", TextView.class);
    target.tvItemTitle = Utils.findRequiredViewAsType(source, R.id.tv_live_event_title, "field 'tvItemTitle'", TextView.class);
    target.tvViewCounts = Utils.findRequiredViewAsType(source, R.id.tv_live_event_view_counts, "field 'tvViewCounts'", TextView.class);
    target.tvLikesCounts = Utils.findRequiredViewAsType(source, R.id.tv_live_event_like_counts, "field 'tvLikesCounts'", TextView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", ImageButton.class);
  }

  @Override
  public final void unbind() {
    MyLiveEventsAdapter.LiveEventItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means a repeated unbind throws instead of clearing twice.
    this.target = null;

    target.ivLiveEventImage = null;
    target.ivVideoIndicator = null;
    target.tvLiveEventDatatime = null;
    target.tvItemTitle = null;
    target.tvViewCounts = null;
    target.tvLikesCounts = null;
    target.btnDelete = null;
  }
}
