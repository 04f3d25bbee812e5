/*
 * Binds sto_item_ds_topic_entry, a FrameLayout holding an image, a CardView container, and price,
 * tag and title texts. inflate creates the view detached, adds it to parent only on request, then
 * calls bind, which resolves all five children by id in a fixed order. If any child is absent,
 * bind stops at the first one and throws with that id's resource name. As a result, no partly
 * bound instance is ever built.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemDsTopicEntryBinding implements ViewBinding {
  /**
   * Returned by getRoot; the five public fields are views found under it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ECSuperImageView topicEntryImage;

  /**
   * Found by its own id, separately from topicEntryImage, so both ids must be present for bind to
   * succeed.
   */
  @NonNull
  public final CardView topicEntryImageContainer;

  @NonNull
  public final TextView topicEntryPrice;

  @NonNull
  public final TextView topicEntryTag;

  @NonNull
  public final TextView topicEntryTitle;

  private StoItemDsTopicEntryBinding(@NonNull FrameLayout rootView,
      @NonNull ECSuperImageView topicEntryImage, @NonNull CardView topicEntryImageContainer,
      @NonNull TextView topicEntryPrice, @NonNull TextView topicEntryTag,
      @NonNull TextView topicEntryTitle) {
    this.rootView = rootView;
    this.topicEntryImage = topicEntryImage;
    this.topicEntryImageContainer = topicEntryImageContainer;
    this.topicEntryPrice = topicEntryPrice;
    this.topicEntryTag = topicEntryTag;
    this.topicEntryTitle = topicEntryTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDsTopicEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDsTopicEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's own root for bind, while parent still
    // supplies LayoutParams. When attachToParent is true, parent must be non-null or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.sto_item_ds_topic_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemDsTopicEntryBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // The order is image, container, price, tag, title. For example, if both the price and title
      // views are missing, the error names topic_entry_price, since the title is never reached.
      id = R.id.topic_entry_image;
      ECSuperImageView topicEntryImage = ViewBindings.findChildViewById(rootView, id);
      if (topicEntryImage == null) {
        break missingId;
      }

      id = R.id.topic_entry_image_container;
      CardView topicEntryImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (topicEntryImageContainer == null) {
        break missingId;
      }

      id = R.id.topic_entry_price;
      TextView topicEntryPrice = ViewBindings.findChildViewById(rootView, id);
      if (topicEntryPrice == null) {
        break missingId;
      }

      id = R.id.topic_entry_tag;
      TextView topicEntryTag = ViewBindings.findChildViewById(rootView, id);
      if (topicEntryTag == null) {
        break missingId;
      }

      id = R.id.topic_entry_title;
      TextView topicEntryTitle = ViewBindings.findChildViewById(rootView, id);
      if (topicEntryTitle == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all five lookups succeed, so a wrong root type with
      // every child present throws ClassCastException.
      return new StoItemDsTopicEntryBinding((FrameLayout) rootView, topicEntryImage,
          topicEntryImageContainer, topicEntryPrice, topicEntryTag, topicEntryTitle);
    }
    // getResourceName turns the failing int id into its full package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
