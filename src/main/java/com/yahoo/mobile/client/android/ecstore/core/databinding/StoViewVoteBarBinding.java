/*
 * Gives typed access to a count bar and two text views inside a LinearLayout-rooted layout. Either
 * inflate overload makes the root view, then bind resolves the three children in a fixed order and
 * builds the holder. A missing child throws before any instance exists.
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
import com.yahoo.mobile.client.android.ecstore.ui.CountBar;

public final class StoViewVoteBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CountBar countBar;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView starCountText;

  private StoViewVoteBarBinding(@NonNull LinearLayout rootView, @NonNull CountBar countBar,
      @NonNull TextView countText, @NonNull TextView starCountText) {
    this.rootView = rootView;
    this.countBar = countBar;
    this.countText = countText;
    this.starCountText = starCountText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoViewVoteBarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root comes back detached with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoViewVoteBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the add below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.sto_view_vote_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoViewVoteBarBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out with its id so it can be reported by name.
    int id;
    missingId: {
      // The lookup order fixes which id is reported: if count_text and star_count_text are both
      // absent, count_text is named.
      id = R.id.count_bar;
      CountBar countBar = ViewBindings.findChildViewById(rootView, id);
      if (countBar == null) {
        break missingId;
      }

      id = R.id.count_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.star_count_text;
      TextView starCountText = ViewBindings.findChildViewById(rootView, id);
      if (starCountText == null) {
        break missingId;
      }

      // The root is cast only after all children are found; a non-LinearLayout root throws
      // ClassCastException.
      return new StoViewVoteBarBinding((LinearLayout) rootView, countBar, countText,
          starCountText);
    }
    // getResourceName turns the int id left from the failed lookup into its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
