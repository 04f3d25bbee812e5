/*
 * Inflates or wraps the tds_item_prevent_cheat_content layout and hands back its single text view
 * as a typed field. Both inflate overloads funnel into bind, which finds the view under the root,
 * casts the root to ConstraintLayout and builds the holder. If the view is absent, bind throws a
 * NullPointerException naming the missing resource.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_item_prevent_cheat_content layout.
 */
public final class TdsItemPreventCheatContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tdsTvContent;

  private TdsItemPreventCheatContentBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tdsTvContent) {
    this.rootView = rootView;
    this.tdsTvContent = tdsTvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsItemPreventCheatContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsItemPreventCheatContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params while the call
    // still returns the layout's own root, which bind needs; attaching here would return the
    // parent instead.
    View root = inflater.inflate(R.layout.tds_item_prevent_cheat_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsItemPreventCheatContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_tv_content;
      TextView tdsTvContent = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvContent == null) {
        break missingId;
      }

      return new TdsItemPreventCheatContentBinding((ConstraintLayout) rootView, tdsTvContent);
    }
    // id still holds the ID whose lookup failed, so getResourceName turns it into a readable
    // package:id/tds_tv_content style name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
