/*
 * Wraps a grouped account info layout made of a RelativeLayout root, a bottom divider and a header
 * text. bind checks the divider first, then the header, and stops at the first one that is absent.
 * inflate only adds the inflate step in front of bind.
 */
package com.quatador.mobile.platform.phoenix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.platform.phoenix.core.R;

/**
 * getRoot() and accountInfoGroup hold the same RelativeLayout, so a change made through either
 * reference affects that one view.
 */
public final class PhoenixAccountInfoGroupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout accountInfoGroup;

  @NonNull
  public final View groupBottomDivider;

  @NonNull
  public final TextView phoenixAccountInfoHeader;

  private PhoenixAccountInfoGroupBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout accountInfoGroup, @NonNull View groupBottomDivider,
      @NonNull TextView phoenixAccountInfoHeader) {
    this.rootView = rootView;
    this.accountInfoGroup = accountInfoGroup;
    this.groupBottomDivider = groupBottomDivider;
    this.phoenixAccountInfoHeader = phoenixAccountInfoHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoenixAccountInfoGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoenixAccountInfoGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.phoenix_account_info_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoenixAccountInfoGroupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is reused for this field rather than searched for. A root of another view type
      // throws ClassCastException before any lookup runs.
      RelativeLayout accountInfoGroup = (RelativeLayout) rootView;

      id = R.id.group_bottom_divider;
      View groupBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (groupBottomDivider == null) {
        break missingId;
      }

      // Overwriting id before each lookup means that after a break it holds exactly the ID that
      // failed. If both views are absent, only group_bottom_divider is reported, because the check
      // stops there.
      id = R.id.phoenix_account_info_header;
      TextView phoenixAccountInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (phoenixAccountInfoHeader == null) {
        break missingId;
      }

      return new PhoenixAccountInfoGroupBinding((RelativeLayout) rootView, accountInfoGroup,
          groupBottomDivider, phoenixAccountInfoHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
