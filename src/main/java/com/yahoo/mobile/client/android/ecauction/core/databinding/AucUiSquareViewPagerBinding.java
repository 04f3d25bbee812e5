/*
 * Binds a layout that holds a ViewPager2 by inflating it straight into a caller-supplied parent,
 * so the parent itself becomes the binding's root. inflate attaches the content and then calls
 * bind on the parent, which finds the pager beneath it.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucUiSquareViewPagerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ViewPager2 viewPager;

  private AucUiSquareViewPagerBinding(@NonNull View rootView, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AucUiSquareViewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with a NullPointerException whose message is "parent", because the layout has
    // nowhere else to go and bind below uses the parent as the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.auc_ui_square_view_pager, parent);
    return bind(parent);
  }

  @NonNull
  public static AucUiSquareViewPagerBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // rootView is kept uncast, so any View type can serve as the root as long as a ViewPager2
      // with this id lies below it.
      return new AucUiSquareViewPagerBinding(rootView, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
