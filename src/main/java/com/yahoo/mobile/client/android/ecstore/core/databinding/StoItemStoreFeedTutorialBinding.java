/*
 * Binds the store feed tutorial item: a CardView root containing an ImageButton with id
 * btn_close_store_feed_tutorial and an ECSuperImageView with id store_feed_tutorial_image. The
 * inflate overloads inflate R.layout.sto_item_store_feed_tutorial and pass the result to bind.
 * bind finds the button first and the image second, and builds the binding only when both exist.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemStoreFeedTutorialBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton btnCloseStoreFeedTutorial;

  @NonNull
  public final ECSuperImageView storeFeedTutorialImage;

  private StoItemStoreFeedTutorialBinding(@NonNull CardView rootView,
      @NonNull ImageButton btnCloseStoreFeedTutorial,
      @NonNull ECSuperImageView storeFeedTutorialImage) {
    this.rootView = rootView;
    this.btnCloseStoreFeedTutorial = btnCloseStoreFeedTutorial;
    this.storeFeedTutorialImage = storeFeedTutorialImage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemStoreFeedTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params from the inflater and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemStoreFeedTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_store_feed_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemStoreFeedTutorialBinding bind(@NonNull View rootView) {
    // id holds the view id being looked up, so a missing one can be reported below.
    int id;
    // Lookup order decides which id is reported: if both views are absent, the exception names
    // btn_close_store_feed_tutorial, because the first break leaves id at that value.
    missingId: {
      id = R.id.btn_close_store_feed_tutorial;
      ImageButton btnCloseStoreFeedTutorial = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseStoreFeedTutorial == null) {
        break missingId;
      }

      id = R.id.store_feed_tutorial_image;
      ECSuperImageView storeFeedTutorialImage = ViewBindings.findChildViewById(rootView, id);
      if (storeFeedTutorialImage == null) {
        break missingId;
      }

      return new StoItemStoreFeedTutorialBinding((CardView) rootView, btnCloseStoreFeedTutorial,
          storeFeedTutorialImage);
    }
    // Reached only through a break, so id is always the last id tried and the thrown
    // NullPointerException carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
