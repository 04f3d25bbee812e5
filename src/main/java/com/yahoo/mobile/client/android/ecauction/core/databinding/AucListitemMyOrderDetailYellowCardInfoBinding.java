/*
 * Binds a list item made of a LinearLayout root and one required TextView,
 * tvMyOrderDetailYellowCardInfo, which bind looks up by id and exposes as a final field.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemMyOrderDetailYellowCardInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMyOrderDetailYellowCardInfo;

  private AucListitemMyOrderDetailYellowCardInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvMyOrderDetailYellowCardInfo) {
    this.rootView = rootView;
    this.tvMyOrderDetailYellowCardInfo = tvMyOrderDetailYellowCardInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMyOrderDetailYellowCardInfoBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyOrderDetailYellowCardInfoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so the item root comes back rather than parent; addView
    // attaches it only when asked, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_listitem_my_order_detail_yellow_card_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMyOrderDetailYellowCardInfoBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup the labeled block has one exit: the view is found and the binding
    // returned, or id keeps this one id for the exception below.
    missingId: {
      id = R.id.tv_my_order_detail_yellow_card_info;
      TextView tvMyOrderDetailYellowCardInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvMyOrderDetailYellowCardInfo == null) {
        break missingId;
      }

      return new AucListitemMyOrderDetailYellowCardInfoBinding((LinearLayout) rootView,
          tvMyOrderDetailYellowCardInfo);
    }
    // getResourceName maps the id to its package:type/entry name, so the NullPointerException
    // message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
