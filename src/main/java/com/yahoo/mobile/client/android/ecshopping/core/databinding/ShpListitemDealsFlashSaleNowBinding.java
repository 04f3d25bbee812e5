/*
 * Holds typed references to the views of the flash-sale-now list item, whose LinearLayout root
 * holds a countdown clock, a title bar over a decorator image, hint and link texts, and a
 * recycler. inflate loads the layout and passes the tree to bind. bind resolves the seven required
 * children in a fixed order and either returns a binding with all of them set or throws with the
 * name of the first absent id. The binding holds only these final references and no other state.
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
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCountDownClock;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpListitemDealsFlashSaleNowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView checkAllActivity;

  @NonNull
  public final ShpCountDownClock clock;

  @NonNull
  public final ECSuperImageView decoratorBg;

  @NonNull
  public final ConstraintLayout gradientTitleBar;

  @NonNull
  public final ShpRecyclerView rvFlashSaleNow;

  @NonNull
  public final TextView startSaleHint;

  @NonNull
  public final TextView title;

  private ShpListitemDealsFlashSaleNowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView checkAllActivity, @NonNull ShpCountDownClock clock,
      @NonNull ECSuperImageView decoratorBg, @NonNull ConstraintLayout gradientTitleBar,
      @NonNull ShpRecyclerView rvFlashSaleNow, @NonNull TextView startSaleHint,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.checkAllActivity = checkAllActivity;
    this.clock = clock;
    this.decoratorBg = decoratorBg;
    this.gradientTitleBar = gradientTitleBar;
    this.rvFlashSaleNow = rvFlashSaleNow;
    this.startSaleHint = startSaleHint;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemDealsFlashSaleNowBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with a null parent and attachToParent false, so the
    // caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemDealsFlashSaleNowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so inflate returns the layout root itself, which is what bind
    // needs, rather than the parent.
    View root = inflater.inflate(R.layout.shp_listitem_deals_flash_sale_now, parent, false);
    // Attaching is done here by hand after inflation; a null parent with attachToParent true
    // throws NullPointerException at this addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemDealsFlashSaleNowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The order of the checks decides which id is reported when several are absent: with both
    // clock and title absent, id holds R.id.clock at the break because the clock check comes
    // first.
    missingId: {
      id = R.id.check_all_activity;
      TextView checkAllActivity = ViewBindings.findChildViewById(rootView, id);
      if (checkAllActivity == null) {
        break missingId;
      }

      id = R.id.clock;
      ShpCountDownClock clock = ViewBindings.findChildViewById(rootView, id);
      if (clock == null) {
        break missingId;
      }

      id = R.id.decorator_bg;
      ECSuperImageView decoratorBg = ViewBindings.findChildViewById(rootView, id);
      if (decoratorBg == null) {
        break missingId;
      }

      id = R.id.gradient_title_bar;
      ConstraintLayout gradientTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (gradientTitleBar == null) {
        break missingId;
      }

      id = R.id.rv_flash_sale_now;
      ShpRecyclerView rvFlashSaleNow = ViewBindings.findChildViewById(rootView, id);
      if (rvFlashSaleNow == null) {
        break missingId;
      }

      id = R.id.start_sale_hint;
      TextView startSaleHint = ViewBindings.findChildViewById(rootView, id);
      if (startSaleHint == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout; that failure
      // does not pass through the missing-id message.
      return new ShpListitemDealsFlashSaleNowBinding((LinearLayout) rootView, checkAllActivity,
          clock, decoratorBg, gradientTitleBar, rvFlashSaleNow, startSaleHint, title);
    }
    // getResourceName turns the int id into its package:type/entry name for the message; this line
    // is reached only through a break, so id always holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
