/*
 * Binds the list, the empty view and the empty-state button of the live events layout into the
 * fragment, resolves the divider drawable, and nulls the three views in unbind, which throws if
 * called twice.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class ECMyLiveEventsFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run.
   */
  private ECMyLiveEventsFragment target;

  public ECMyLiveEventsFragment_ViewBinding(ECMyLiveEventsFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyContentActionButton = Utils.findRequiredViewAsType(source, R.id.btn_empty_content_action, "field 'mEmptyContentActionButton'", Button.class);

    // The drawable is loaded through the layout's context and is left set by unbind, unlike the
    // three view fields.
    Context context = source.getContext();
    target.mDividerDrawable = ContextCompat.getDrawable(context, R.drawable.divider);
  }

  @Override
  public final void unbind() {
    ECMyLiveEventsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mEmptyContentActionButton = null;
  }
}
