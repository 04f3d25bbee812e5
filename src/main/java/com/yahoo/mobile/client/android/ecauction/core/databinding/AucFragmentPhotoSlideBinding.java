/*
 * Binds the auc_fragment_photo_slide layout: a ConstraintLayout root holding a dismiss
 * ImageButton, a save Button and a SlideShowViewPagerOverScrollView. inflate creates the tree, and
 * bind resolves the three children by id in that order before building the instance. The first id
 * not found ends the lookups and is reported in a NullPointerException.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.SlideShowViewPagerOverScrollView;

public final class AucFragmentPhotoSlideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnDismiss;

  @NonNull
  public final Button btnSaveImg;

  @NonNull
  public final SlideShowViewPagerOverScrollView overScrollViewPager;

  private AucFragmentPhotoSlideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnDismiss, @NonNull Button btnSaveImg,
      @NonNull SlideShowViewPagerOverScrollView overScrollViewPager) {
    this.rootView = rootView;
    this.btnDismiss = btnDismiss;
    this.btnSaveImg = btnSaveImg;
    this.overScrollViewPager = overScrollViewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentPhotoSlideBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentPhotoSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_fragment_photo_slide, parent, false);
    // Attaching needs a non-null parent; true with null makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentPhotoSlideBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_dismiss;
      ImageButton btnDismiss = ViewBindings.findChildViewById(rootView, id);
      if (btnDismiss == null) {
        break missingId;
      }

      id = R.id.btn_save_img;
      // The same R.id.btn_save_img is used by the order sheet layout; this lookup only searches
      // under this root, so the two never clash.
      Button btnSaveImg = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveImg == null) {
        break missingId;
      }

      id = R.id.over_scroll_view_pager;
      SlideShowViewPagerOverScrollView overScrollViewPager = ViewBindings.findChildViewById(rootView, id);
      if (overScrollViewPager == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup has passed.
      return new AucFragmentPhotoSlideBinding((ConstraintLayout) rootView, btnDismiss, btnSaveImg,
          overScrollViewPager);
    }
    // Reached only after a break; with the pager absent, id holds over_scroll_view_pager and that
    // name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
