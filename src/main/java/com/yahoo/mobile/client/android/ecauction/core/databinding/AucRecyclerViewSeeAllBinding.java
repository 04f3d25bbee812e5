/*
 * Binds the see-all card layout, a CardView root with one required TextView. inflate creates the
 * root detached, adds it to parent when asked, and passes it to bind. bind throws a
 * NullPointerException naming see_all if that child is missing.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucRecyclerViewSeeAllBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView seeAll;

  private AucRecyclerViewSeeAllBinding(@NonNull CardView rootView, @NonNull TextView seeAll) {
    this.rootView = rootView;
    this.seeAll = seeAll;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucRecyclerViewSeeAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucRecyclerViewSeeAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens on the next lines.
    View root = inflater.inflate(R.layout.auc_recycler_view_see_all, parent, false);
    // attachToParent being true requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucRecyclerViewSeeAllBinding bind(@NonNull View rootView) {
    int id = R.id.see_all;
    TextView seeAll = ViewBindings.findChildViewById(rootView, id);
    if (seeAll == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the root to be a CardView; any other root type fails here with a
    // ClassCastException.
    return new AucRecyclerViewSeeAllBinding((CardView) rootView, seeAll);
  }
}
