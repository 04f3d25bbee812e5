/*
 * Binds the shp_listitem_mega_stream_keyword layout, a MaterialCardView root holding a
 * ShpKeywordDdView. The inflate overloads produce the root view, and bind resolves the single
 * required child by id. Callers get either a complete binding or an exception naming the missing
 * view.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpKeywordDdView;

public final class ShpListitemMegaStreamKeywordBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ShpKeywordDdView shpKeywordDd;

  private ShpListitemMegaStreamKeywordBinding(@NonNull MaterialCardView rootView,
      @NonNull ShpKeywordDdView shpKeywordDd) {
    this.rootView = rootView;
    this.shpKeywordDd = shpKeywordDd;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemMegaStreamKeywordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemMegaStreamKeywordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for layout params but does not attach, so root is the card itself.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_listitem_mega_stream_keyword, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemMegaStreamKeywordBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.shp_keyword_dd;
      // findChildViewById searches rootView's descendants and returns null when no view carries
      // shp_keyword_dd. A view of another type under that id throws ClassCastException at this
      // assignment.
      ShpKeywordDdView shpKeywordDd = ViewBindings.findChildViewById(rootView, id);
      if (shpKeywordDd == null) {
        break missingId;
      }

      return new ShpListitemMegaStreamKeywordBinding((MaterialCardView) rootView, shpKeywordDd);
    }
    // Reached only through the break, with id still set to shp_keyword_dd. getResourceName turns
    // it into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
