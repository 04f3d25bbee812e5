/*
 * Binds the sto_item_product_video layout, a LinearLayout root with a StoRectangularFrameLayout
 * below it. bind needs only one lookup, for video_content_frame. If that view is absent, a
 * NullPointerException names its ID; otherwise the binding is built.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoRectangularFrameLayout;

public final class StoItemProductVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout productVideoContainer;

  @NonNull
  public final StoRectangularFrameLayout videoContentFrame;

  private StoItemProductVideoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout productVideoContainer,
      @NonNull StoRectangularFrameLayout videoContentFrame) {
    this.rootView = rootView;
    this.productVideoContainer = productVideoContainer;
    this.videoContentFrame = videoContentFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemProductVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemProductVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_product_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemProductVideoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The container field is the root itself, taken by a cast instead of a lookup, so
      // productVideoContainer and getRoot return the same object. A root that is not a
      // LinearLayout throws ClassCastException here, before any ID is checked.
      LinearLayout productVideoContainer = (LinearLayout) rootView;

      id = R.id.video_content_frame;
      StoRectangularFrameLayout videoContentFrame = ViewBindings.findChildViewById(rootView, id);
      if (videoContentFrame == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field, so both arguments refer to the same
      // view.
      return new StoItemProductVideoBinding((LinearLayout) rootView, productVideoContainer,
          videoContentFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
