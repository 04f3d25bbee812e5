/*
 * Binds the shp_listitem_promotion_not_start layout to typed fields: a CountDownClock, a
 * LinearLayout and two TextViews under a ConstraintLayout root. inflate builds the tree and passes
 * it to bind, which resolves the four children in order. bind returns a binding only when all are
 * present; otherwise it throws with the first missing view's name.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.CountDownClock;

public final class ShpListitemPromotionNotStartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CountDownClock mipCountdownClock;

  @NonNull
  public final LinearLayout mipCountdownDay;

  @NonNull
  public final TextView mipCountdownTitle;

  @NonNull
  public final TextView mipNumsDays;

  private ShpListitemPromotionNotStartBinding(@NonNull ConstraintLayout rootView,
      @NonNull CountDownClock mipCountdownClock, @NonNull LinearLayout mipCountdownDay,
      @NonNull TextView mipCountdownTitle, @NonNull TextView mipNumsDays) {
    this.rootView = rootView;
    this.mipCountdownClock = mipCountdownClock;
    this.mipCountdownDay = mipCountdownDay;
    this.mipCountdownTitle = mipCountdownTitle;
    this.mipNumsDays = mipNumsDays;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemPromotionNotStartBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // A missing clock stops at the first step with id set to R.id.mip_countdown_clock, so the
    // other three ids are never searched.
    missingId: {
      id = R.id.mip_countdown_clock;
      // The generic lookup is cast to CountDownClock at this assignment, so a view with this id
      // but of another type throws ClassCastException.
      CountDownClock mipCountdownClock = ViewBindings.findChildViewById(rootView, id);
      if (mipCountdownClock == null) {
        break missingId;
      }

      id = R.id.mip_countdown_day;
      LinearLayout mipCountdownDay = ViewBindings.findChildViewById(rootView, id);
      if (mipCountdownDay == null) {
        break missingId;
      }

      id = R.id.mip_countdown_title;
      TextView mipCountdownTitle = ViewBindings.findChildViewById(rootView, id);
      if (mipCountdownTitle == null) {
        break missingId;
      }

      id = R.id.mip_nums_days;
      TextView mipNumsDays = ViewBindings.findChildViewById(rootView, id);
      if (mipNumsDays == null) {
        break missingId;
      }

      return new ShpListitemPromotionNotStartBinding((ConstraintLayout) rootView, mipCountdownClock,
          mipCountdownDay, mipCountdownTitle, mipNumsDays);
    }
    // getResourceName gives the package:id/entry form, which becomes the end of the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ShpListitemPromotionNotStartBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's XML layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemPromotionNotStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root because attachToParent is false; attaching happens below.
    View root = inflater.inflate(R.layout.shp_listitem_promotion_not_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
