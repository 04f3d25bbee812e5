/*
 * Wraps a FrameLayout-rooted layout whose only bound child is an included card, exposed not as a
 * view but as its own nested binding. bind finds the included view by id and builds that nested
 * binding from it before creating the outer instance.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_carousel_message_editor_card_preview layout.
 */
public final class TdsFragmentCarouselMessageEditorCardPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Callers reach the card's inner views through this nested binding rather than through direct
   * fields on this class.
   */
  @NonNull
  public final TdsViewCarouselMessageCardPreviewBinding tdsPreviewCard;

  private TdsFragmentCarouselMessageEditorCardPreviewBinding(@NonNull FrameLayout rootView, @NonNull TdsViewCarouselMessageCardPreviewBinding tdsPreviewCard) {
    this.rootView = rootView;
    this.tdsPreviewCard = tdsPreviewCard;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentCarouselMessageEditorCardPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentCarouselMessageEditorCardPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tds_fragment_carousel_message_editor_card_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentCarouselMessageEditorCardPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_preview_card;
      // Looked up as a plain View, since only the nested binding needs its concrete type.
      View tdsPreviewCard = ViewBindings.findChildViewById(rootView, id);
      if (tdsPreviewCard == null) {
        break missingId;
      }
      // Runs before the outer object is built, so any exception from the nested bind leaves no
      // outer instance.
      TdsViewCarouselMessageCardPreviewBinding binding_tdsPreviewCard = TdsViewCarouselMessageCardPreviewBinding.bind(tdsPreviewCard);

      // The root must be a FrameLayout or this cast throws.
      return new TdsFragmentCarouselMessageEditorCardPreviewBinding((FrameLayout) rootView, binding_tdsPreviewCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
