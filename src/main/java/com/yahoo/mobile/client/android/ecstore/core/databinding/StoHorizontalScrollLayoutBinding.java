/*
 * Binds the sto_horizontal_scroll_layout tree into one holder of typed fields. The tree is a
 * FrameLayout root holding two arrow images, a linear layout and a StoHorizontalScrollView. The
 * inflate overloads load the layout and delegate to bind, which looks up all four children in a
 * fixed order and gives up at the first one it cannot find. The holder is built only when every
 * lookup succeeds, so its fields are never null.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoHorizontalScrollView;

public final class StoHorizontalScrollLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView arrowLeft;

  @NonNull
  public final ImageView arrowRight;

  @NonNull
  public final LinearLayout horizontalLinearLayout;

  @NonNull
  public final StoHorizontalScrollView horizontalScrollview;

  private StoHorizontalScrollLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView arrowLeft, @NonNull ImageView arrowRight,
      @NonNull LinearLayout horizontalLinearLayout,
      @NonNull StoHorizontalScrollView horizontalScrollview) {
    this.rootView = rootView;
    this.arrowLeft = arrowLeft;
    this.arrowRight = arrowRight;
    this.horizontalLinearLayout = horizontalLinearLayout;
    this.horizontalScrollview = horizontalScrollview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoHorizontalScrollLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoHorizontalScrollLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params here. addView below does the attaching, so
    // attachToParent of true needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_horizontal_scroll_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoHorizontalScrollLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step stores its id in id before searching, so a break leaves the missing view's id
    // there. For example, when arrow_left is found but arrow_right is not, the block exits at the
    // second check and the message names arrow_right.
    missingId: {
      id = R.id.arrow_left;
      ImageView arrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (arrowLeft == null) {
        break missingId;
      }

      id = R.id.arrow_right;
      ImageView arrowRight = ViewBindings.findChildViewById(rootView, id);
      if (arrowRight == null) {
        break missingId;
      }

      id = R.id.horizontal_linear_layout;
      LinearLayout horizontalLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (horizontalLinearLayout == null) {
        break missingId;
      }

      id = R.id.horizontal_scrollview;
      StoHorizontalScrollView horizontalScrollview = ViewBindings.findChildViewById(rootView, id);
      if (horizontalScrollview == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after every child is found, so a missing view is reported
      // before a wrong root type would raise ClassCastException.
      return new StoHorizontalScrollLayoutBinding((FrameLayout) rootView, arrowLeft, arrowRight,
          horizontalLinearLayout, horizontalScrollview);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
