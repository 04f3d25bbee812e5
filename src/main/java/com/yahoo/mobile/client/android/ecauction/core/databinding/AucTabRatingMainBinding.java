/*
 * Binds a rating tab made of a title and a subtitle under it, both held in a LinearLayout root.
 * Inflation feeds into bind, which finds the subtitle first, then the title, and throws naming
 * whichever it fails to find first. Callers write the tab's texts through the two public fields.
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

/**
 * Binding for auc_tab_rating_main: a rating tab with its title and the count under it.
 */
public final class AucTabRatingMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTabSubTitle;

  @NonNull
  public final TextView tvTabTitle;

  private AucTabRatingMainBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvTabSubTitle,
      @NonNull TextView tvTabTitle) {
    this.rootView = rootView;
    this.tvTabSubTitle = tvTabSubTitle;
    this.tvTabTitle = tvTabTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucTabRatingMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucTabRatingMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only provides layout params. The
    // addView below does the attaching, so a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.auc_tab_rating_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucTabRatingMainBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break leaves it holding the missing view's id. Since the
    // subtitle is checked first, a layout missing both views reports tv_tab_sub_title.
    missingId: {
      id = R.id.tv_tab_sub_title;
      TextView tvTabSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTabSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_tab_title;
      TextView tvTabTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTabTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root throws ClassCastException.
      return new AucTabRatingMainBinding((LinearLayout) rootView, tvTabSubTitle, tvTabTitle);
    }
    // Reached only after a break. The int id is resolved to its full resource name, so the message
    // shows the missing view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
