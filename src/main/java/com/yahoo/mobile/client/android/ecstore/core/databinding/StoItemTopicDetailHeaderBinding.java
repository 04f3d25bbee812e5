/*
 * Wraps the sto_item_topic_detail_header layout, whose root is a LinearLayout, and exposes its
 * banner image, a StoHorizontalScrollLayout and a description TextView as final fields. Callers
 * either use one of the inflate overloads or hand an existing root to bind. Both paths end in
 * bind, which resolves the three children in order and constructs the binding only once all of
 * them are found.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoHorizontalScrollLayout;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemTopicDetailHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ECSuperImageView topicBanner;

  @NonNull
  public final StoHorizontalScrollLayout topicCategoryLayout;

  @NonNull
  public final TextView topicDesc;

  private StoItemTopicDetailHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ECSuperImageView topicBanner,
      @NonNull StoHorizontalScrollLayout topicCategoryLayout, @NonNull TextView topicDesc) {
    this.rootView = rootView;
    this.topicBanner = topicBanner;
    this.topicCategoryLayout = topicCategoryLayout;
    this.topicDesc = topicDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemTopicDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes from the XML are not applied, because
    // there is no container to build LayoutParams from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemTopicDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_topic_detail_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemTopicDetailHeaderBinding bind(@NonNull View rootView) {
    // On the first missing child view, breaks out with its id and reports it below.
    int id;
    missingId: {
      // The three lookups stop at the first null, so the exception names one id even when several
      // are absent; for example, a missing topic_banner is reported before topic_desc is ever
      // checked.
      id = R.id.topic_banner;
      ECSuperImageView topicBanner = ViewBindings.findChildViewById(rootView, id);
      if (topicBanner == null) {
        break missingId;
      }

      id = R.id.topic_category_layout;
      StoHorizontalScrollLayout topicCategoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (topicCategoryLayout == null) {
        break missingId;
      }

      id = R.id.topic_desc;
      TextView topicDesc = ViewBindings.findChildViewById(rootView, id);
      if (topicDesc == null) {
        break missingId;
      }

      return new StoItemTopicDetailHeaderBinding((LinearLayout) rootView, topicBanner,
          topicCategoryLayout, topicDesc);
    }
    // getResourceName turns the int id into a readable name of the form package:id/entry, for
    // example one ending in id/topic_desc, so the failure message identifies the layout element.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
