/*
 * Binds the tds_listitem_message_bubble_image layout resource: an ImageView and a nested binding
 * for the error content, under a ConstraintLayout root. bind finds both views by id, then wraps
 * the second with TdsViewMediaErrorContentBinding.bind. Callers therefore reach the error views
 * through tdsErrorContent rather than through a plain View. A missing id throws a
 * NullPointerException naming it.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewMediaErrorContentBinding;

/**
 * Binds the tds_listitem_message_bubble_image layout.
 */
public final class TdsListitemMessageBubbleImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsIvMessageBubbleImage;

  /**
   * A nested binding, not a view; it wraps the view found under tds_error_content.
   */
  @NonNull
  public final TdsViewMediaErrorContentBinding tdsErrorContent;

  private TdsListitemMessageBubbleImageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsIvMessageBubbleImage, @NonNull TdsViewMediaErrorContentBinding tdsErrorContent) {
    this.rootView = rootView;
    this.tdsIvMessageBubbleImage = tdsIvMessageBubbleImage;
    this.tdsErrorContent = tdsErrorContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsListitemMessageBubbleImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsListitemMessageBubbleImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's root is returned. A true attachToParent then requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.tds_listitem_message_bubble_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsListitemMessageBubbleImageBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.tds_iv_message_bubble_image;
      ImageView tdsIvMessageBubbleImage = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvMessageBubbleImage == null) {
        break missingId;
      }

      id = R.id.tds_error_content;
      // Looked up as a plain View, because only the nested binding's bind needs a more specific
      // type.
      View tdsErrorContent = ViewBindings.findChildViewById(rootView, id);
      if (tdsErrorContent == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind always receives a non-null view. Any
      // exception it throws passes out of this method uncaught.
      TdsViewMediaErrorContentBinding binding_tdsErrorContent = TdsViewMediaErrorContentBinding.bind(tdsErrorContent);

      // rootView must be a ConstraintLayout for this cast to succeed.
      return new TdsListitemMessageBubbleImageBinding((ConstraintLayout) rootView, tdsIvMessageBubbleImage, binding_tdsErrorContent);
    }
    // Reached only through a break; id names the first of the two lookups that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
