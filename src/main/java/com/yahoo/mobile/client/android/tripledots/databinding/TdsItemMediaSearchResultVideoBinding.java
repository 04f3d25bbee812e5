/*
 * Binds a video result cell in media search. It has the same shape as the image result binding: an
 * image view for the content plus an included error-content layout wrapped in its own binding.
 * Either inflate overload inflates the layout and passes the root to bind. Bind resolves both by
 * id, builds the nested binding from the included root, and returns a binding holding the image,
 * the nested binding and the root.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewMediaErrorContentBinding;

/**
 * Binds the tds_item_media_search_result_video layout.
 */
public final class TdsItemMediaSearchResultVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The visible content is held as an ImageView, so whatever is shown for a video result goes
   * through this image view.
   */
  @NonNull
  public final ImageView tdsMediaSearchContent;

  /**
   * Holds the nested binding built in bind from the included view's root. Its inner views are
   * found by that binding, not here.
   */
  @NonNull
  public final TdsViewMediaErrorContentBinding tdsMediaSearchErrorContent;

  private TdsItemMediaSearchResultVideoBinding(@NonNull FrameLayout rootView, @NonNull ImageView tdsMediaSearchContent, @NonNull TdsViewMediaErrorContentBinding tdsMediaSearchErrorContent) {
    this.rootView = rootView;
    this.tdsMediaSearchContent = tdsMediaSearchContent;
    this.tdsMediaSearchErrorContent = tdsMediaSearchErrorContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsItemMediaSearchResultVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the view is detached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsItemMediaSearchResultVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes layout params. When attachToParent is true, addView below
    // adds the view and needs a non-null parent.
    View root = inflater.inflate(R.layout.tds_item_media_search_result_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsItemMediaSearchResultVideoBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.tds_media_search_content;
      ImageView tdsMediaSearchContent = ViewBindings.findChildViewById(rootView, id);
      if (tdsMediaSearchContent == null) {
        break missingId;
      }

      id = R.id.tds_media_search_error_content;
      // Here the local for the included root takes the field's name, while the nested binding gets
      // the prefixed name on the line after the null check.
      View tdsMediaSearchErrorContent = ViewBindings.findChildViewById(rootView, id);
      if (tdsMediaSearchErrorContent == null) {
        break missingId;
      }
      // Built only after a non-null root was found. Any failure inside this nested bind comes from
      // that class, not from the error path below.
      TdsViewMediaErrorContentBinding binding_tdsMediaSearchErrorContent = TdsViewMediaErrorContentBinding.bind(tdsMediaSearchErrorContent);

      // Casts the root to FrameLayout, so the layout's root must be that type.
      return new TdsItemMediaSearchResultVideoBinding((FrameLayout) rootView, tdsMediaSearchContent, binding_tdsMediaSearchErrorContent);
    }
    // Reached only when the content image or the included root is missing. Id names whichever
    // lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
