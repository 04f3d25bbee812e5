/*
 * Wraps the views of the sto_snapup_selling_progress_bar layout. inflate creates the layout and
 * passes its root to bind, which finds the StoHorizontalProgressBar and its TextView under the
 * root and keeps both with the root. Callers then set the bar and its text separately through the
 * public fields.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoHorizontalProgressBar;

/**
 * Binding for sto_snapup_selling_progress_bar. Every field is non-null once bind returns; otherwise bind throws.
 */
public final class StoSnapupSellingProgressBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StoHorizontalProgressBar snapupItemSellProgress;

  @NonNull
  public final TextView snapupItemSellProgressText;

  private StoSnapupSellingProgressBarBinding(@NonNull ConstraintLayout rootView, @NonNull StoHorizontalProgressBar snapupItemSellProgress, @NonNull TextView snapupItemSellProgressText) {
    this.rootView = rootView;
    this.snapupItemSellProgress = snapupItemSellProgress;
    this.snapupItemSellProgressText = snapupItemSellProgressText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoSnapupSellingProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoSnapupSellingProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. With attach false, inflate returns the layout's
    // root rather than parent, and addView below attaches it when asked.
    View root = inflater.inflate(R.layout.sto_snapup_selling_progress_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoSnapupSellingProgressBarBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up, so if both views are missing the exception names the progress
    // bar, because it is checked first.
    int id;
    missingId: {
      id = R.id.snapup_item_sell_progress;
      StoHorizontalProgressBar snapupItemSellProgress = ViewBindings.findChildViewById(rootView, id);
      if (snapupItemSellProgress == null) {
        break missingId;
      }

      id = R.id.snapup_item_sell_progress_text;
      TextView snapupItemSellProgressText = ViewBindings.findChildViewById(rootView, id);
      if (snapupItemSellProgressText == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; a root that is not a ConstraintLayout fails this
      // cast.
      return new StoSnapupSellingProgressBarBinding((ConstraintLayout) rootView, snapupItemSellProgress, snapupItemSellProgressText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
