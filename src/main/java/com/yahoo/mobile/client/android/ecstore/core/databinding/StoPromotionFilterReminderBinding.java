/*
 * Binds the sto_promotion_filter_reminder layout, a title text and a text named iKnowText, to
 * typed fields under a LinearLayout root. Both inflate methods end in bind, which checks for
 * i_know_text and then title. It returns a binding only when both are found, and otherwise throws
 * naming the missing ID.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoPromotionFilterReminderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView iKnowText;

  @NonNull
  public final TextView title;

  private StoPromotionFilterReminderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView iKnowText, @NonNull TextView title) {
    this.rootView = rootView;
    this.iKnowText = iKnowText;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoPromotionFilterReminderBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a root that is unattached and has no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoPromotionFilterReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params. The addView below does the attaching, so
    // attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_promotion_filter_reminder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoPromotionFilterReminderBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // The order matters for error reporting. If both views are missing, only i_know_text is named,
    // because title is never looked up.
    missingId: {
      id = R.id.i_know_text;
      TextView iKnowText = ViewBindings.findChildViewById(rootView, id);
      if (iKnowText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException for a root that is not a LinearLayout.
      return new StoPromotionFilterReminderBinding((LinearLayout) rootView, iKnowText, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
