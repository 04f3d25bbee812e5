/*
 * Gives typed access to the freebies block: four image slots plus a title and subtitle under a
 * ConstraintLayout root. Either inflate path ends in bind. bind checks the six ids in a fixed
 * order, images 1 to 4 first, then subtitle, then title, and creates the holder only if all six
 * are present. A missing child ends the search at once with a NullPointerException naming that id,
 * so later ids are not checked.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoIncludeProductFreebiesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each of the four image slots is required by bind; a layout lacking any one of them cannot be
   * bound.
   */
  @NonNull
  public final ECSuperImageView freebiesImage1;

  @NonNull
  public final ECSuperImageView freebiesImage2;

  @NonNull
  public final ECSuperImageView freebiesImage3;

  @NonNull
  public final ECSuperImageView freebiesImage4;

  @NonNull
  public final TextView freebiesSubTitle;

  @NonNull
  public final TextView freebiesTitle;

  private StoIncludeProductFreebiesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperImageView freebiesImage1, @NonNull ECSuperImageView freebiesImage2,
      @NonNull ECSuperImageView freebiesImage3, @NonNull ECSuperImageView freebiesImage4,
      @NonNull TextView freebiesSubTitle, @NonNull TextView freebiesTitle) {
    this.rootView = rootView;
    this.freebiesImage1 = freebiesImage1;
    this.freebiesImage2 = freebiesImage2;
    this.freebiesImage3 = freebiesImage3;
    this.freebiesImage4 = freebiesImage4;
    this.freebiesSubTitle = freebiesSubTitle;
    this.freebiesTitle = freebiesTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoIncludeProductFreebiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoIncludeProductFreebiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets the parent supply layout params while bind still receives
    // the layout root; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.sto_include_product_freebies, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoIncludeProductFreebiesBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out to the throw below with id still set to the
    // view just searched for.
    missingId: {
      id = R.id.freebies_image_1;
      ECSuperImageView freebiesImage1 = ViewBindings.findChildViewById(rootView, id);
      if (freebiesImage1 == null) {
        break missingId;
      }

      id = R.id.freebies_image_2;
      ECSuperImageView freebiesImage2 = ViewBindings.findChildViewById(rootView, id);
      if (freebiesImage2 == null) {
        break missingId;
      }

      id = R.id.freebies_image_3;
      ECSuperImageView freebiesImage3 = ViewBindings.findChildViewById(rootView, id);
      if (freebiesImage3 == null) {
        break missingId;
      }

      id = R.id.freebies_image_4;
      ECSuperImageView freebiesImage4 = ViewBindings.findChildViewById(rootView, id);
      if (freebiesImage4 == null) {
        break missingId;
      }

      id = R.id.freebies_sub_title;
      TextView freebiesSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (freebiesSubTitle == null) {
        break missingId;
      }

      id = R.id.freebies_title;
      TextView freebiesTitle = ViewBindings.findChildViewById(rootView, id);
      if (freebiesTitle == null) {
        break missingId;
      }

      return new StoIncludeProductFreebiesBinding((ConstraintLayout) rootView, freebiesImage1,
          freebiesImage2, freebiesImage3, freebiesImage4, freebiesSubTitle, freebiesTitle);
    }
    // Example: if freebies_image_3 is missing, images 1 and 2 were found, id holds the
    // freebies_image_3 id, and the subtitle and title are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
