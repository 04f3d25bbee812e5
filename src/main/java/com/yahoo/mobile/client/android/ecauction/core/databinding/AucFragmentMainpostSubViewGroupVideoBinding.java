/*
 * Binds the video sub-view layout, a LinearLayout root holding a description TextView and a title
 * TextView. inflate loads the layout and defers to bind, which finds both children by id or
 * throws, naming the first one missing.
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

public final class AucFragmentMainpostSubViewGroupVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView productVideoDesc;

  @NonNull
  public final TextView tvVideoTitle;

  private AucFragmentMainpostSubViewGroupVideoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView productVideoDesc, @NonNull TextView tvVideoTitle) {
    this.rootView = rootView;
    this.productVideoDesc = productVideoDesc;
    this.tvVideoTitle = tvVideoTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupVideoBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupVideoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given false so that it returns the layout root. If attachToParent is true,
    // that root is added here, which needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_fragment_mainpost_sub_view_group_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupVideoBinding bind(@NonNull View rootView) {
    // On the first missing child, break out and report its id.
    int id;
    missingId: {
      // The description is checked before the title, so if both are absent the error names
      // product_video_desc.
      id = R.id.product_video_desc;
      TextView productVideoDesc = ViewBindings.findChildViewById(rootView, id);
      if (productVideoDesc == null) {
        break missingId;
      }

      id = R.id.tv_video_title;
      TextView tvVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoTitle == null) {
        break missingId;
      }

      return new AucFragmentMainpostSubViewGroupVideoBinding((LinearLayout) rootView,
          productVideoDesc, tvVideoTitle);
    }
    // If the description is found but tv_video_title is not, id still holds R.id.tv_video_title,
    // and the NullPointerException message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
