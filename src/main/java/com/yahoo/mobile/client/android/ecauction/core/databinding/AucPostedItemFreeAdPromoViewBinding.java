/*
 * Wraps the free ad promo view layout: a LinearLayout root that also serves as the chat order
 * guide view, plus a text for the guide content. inflate builds the view, optionally attaches it
 * to parent, and bind finds the text by id or throws naming it.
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

public final class AucPostedItemFreeAdPromoViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout chatOrderGuideView;

  @NonNull
  public final TextView tvGuideContent;

  private AucPostedItemFreeAdPromoViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout chatOrderGuideView, @NonNull TextView tvGuideContent) {
    this.rootView = rootView;
    this.chatOrderGuideView = chatOrderGuideView;
    this.tvGuideContent = tvGuideContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucPostedItemFreeAdPromoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucPostedItemFreeAdPromoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets parent supply layout params only; addView does the attaching, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.auc_posted_item_free_ad_promo_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucPostedItemFreeAdPromoViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below, with id naming it.
    int id;
    missingId: {
      // The root itself is the guide view, so this cast fails with ClassCastException for any root
      // that is not a LinearLayout, before any lookup.
      LinearLayout chatOrderGuideView = (LinearLayout) rootView;

      id = R.id.tv_guide_content;
      TextView tvGuideContent = ViewBindings.findChildViewById(rootView, id);
      if (tvGuideContent == null) {
        break missingId;
      }

      // The same LinearLayout fills both rootView and chatOrderGuideView, so getRoot and
      // chatOrderGuideView return one object.
      return new AucPostedItemFreeAdPromoViewBinding(chatOrderGuideView, chatOrderGuideView,
          tvGuideContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
