/*
 * Binds the tab filter popup: a dim background view, a title, a collapse button, a flexbox and the
 * constraint layout around them, all under a frame layout root. inflate creates the layout
 * detached, adds it to parent only when attachToParent is true, and passes it to bind. bind
 * resolves the five children by id in a fixed order and gives them to the private constructor.
 * bind can also wrap a root inflated elsewhere from the same layout.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpPopupwindowDsTabFilterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnCollapseTabFilter;

  @NonNull
  public final FlexboxLayout flexboxTabFilter;

  @NonNull
  public final ConstraintLayout popupwindowDsTabLayout;

  @NonNull
  public final TextView tabFilterTitle;

  @NonNull
  public final View viewDimBackground;

  private ShpPopupwindowDsTabFilterBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnCollapseTabFilter, @NonNull FlexboxLayout flexboxTabFilter,
      @NonNull ConstraintLayout popupwindowDsTabLayout, @NonNull TextView tabFilterTitle,
      @NonNull View viewDimBackground) {
    this.rootView = rootView;
    this.btnCollapseTabFilter = btnCollapseTabFilter;
    this.flexboxTabFilter = flexboxTabFilter;
    this.popupwindowDsTabLayout = popupwindowDsTabLayout;
    this.tabFilterTitle = tabFilterTitle;
    this.viewDimBackground = viewDimBackground;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpPopupwindowDsTabFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpPopupwindowDsTabFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so the root gets matching layout parameters.
    // Attaching is done separately, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.shp_popupwindow_ds_tab_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpPopupwindowDsTabFilterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // All five children must exist. The first null lookup leaves the block with id set to that
    // view. For a layout lacking flexbox_tab_filter, the exception names it and the later three
    // children are never searched.
    missingId: {
      id = R.id.btn_collapse_tab_filter;
      ImageButton btnCollapseTabFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnCollapseTabFilter == null) {
        break missingId;
      }

      id = R.id.flexbox_tab_filter;
      FlexboxLayout flexboxTabFilter = ViewBindings.findChildViewById(rootView, id);
      if (flexboxTabFilter == null) {
        break missingId;
      }

      id = R.id.popupwindow_ds_tab_layout;
      ConstraintLayout popupwindowDsTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (popupwindowDsTabLayout == null) {
        break missingId;
      }

      id = R.id.tab_filter_title;
      TextView tabFilterTitle = ViewBindings.findChildViewById(rootView, id);
      if (tabFilterTitle == null) {
        break missingId;
      }

      id = R.id.view_dim_background;
      View viewDimBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewDimBackground == null) {
        break missingId;
      }

      return new ShpPopupwindowDsTabFilterBinding((FrameLayout) rootView, btnCollapseTabFilter,
          flexboxTabFilter, popupwindowDsTabLayout, tabFilterTitle, viewDimBackground);
    }
    // getResourceName turns the numeric id into its resource name for the message, using the
    // root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
