/*
 * Collects seven typed child views of a ConstraintLayout-rooted layout: a button, a card, two
 * constraint Groups, a carousel, a nested scroll view and a step progress view. inflate creates
 * the tree and passes its root to bind. bind fetches each view by id in a fixed sequence and
 * builds the instance only when all seven are present; otherwise it throws, naming the first id it
 * could not find.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.MessageCarouselView;
import com.yahoo.mobile.client.android.tripledots.ui.StepProgressView;

/**
 * Binds the tds_fragment_carousel_message_editor_card_group layout.
 */
public final class TdsFragmentCarouselMessageEditorCardGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton tdsBtnNextStep;

  @NonNull
  public final MaterialCardView tdsCardviewImage;

  /**
   * A ConstraintLayout Group draws nothing itself; setting its visibility applies the same
   * visibility to every view it references, so each of the two groups switches a whole set of
   * views together.
   */
  @NonNull
  public final Group tdsGroupDefault;

  @NonNull
  public final Group tdsGroupMultiBroadcastShow;

  @NonNull
  public final MessageCarouselView tdsMessageCarouselView;

  @NonNull
  public final NestedScrollView tdsScrollView;

  @NonNull
  public final StepProgressView tdsStepProgressView;

  private TdsFragmentCarouselMessageEditorCardGroupBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton tdsBtnNextStep, @NonNull MaterialCardView tdsCardviewImage, @NonNull Group tdsGroupDefault, @NonNull Group tdsGroupMultiBroadcastShow, @NonNull MessageCarouselView tdsMessageCarouselView, @NonNull NestedScrollView tdsScrollView, @NonNull StepProgressView tdsStepProgressView) {
    this.rootView = rootView;
    this.tdsBtnNextStep = tdsBtnNextStep;
    this.tdsCardviewImage = tdsCardviewImage;
    this.tdsGroupDefault = tdsGroupDefault;
    this.tdsGroupMultiBroadcastShow = tdsGroupMultiBroadcastShow;
    this.tdsMessageCarouselView = tdsMessageCarouselView;
    this.tdsScrollView = tdsScrollView;
    this.tdsStepProgressView = tdsStepProgressView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentCarouselMessageEditorCardGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentCarouselMessageEditorCardGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's own root rather than parent, which is
    // what bind needs to cast and search.
    View root = inflater.inflate(R.layout.tds_fragment_carousel_message_editor_card_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentCarouselMessageEditorCardGroupBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first null. For example, if the button exists but
    // tds_cardview_image does not, the second step breaks with id equal to
    // R.id.tds_cardview_image. The five later lookups never run, and the message carries that id's
    // full resource name.
    missingId: {
      id = R.id.tds_btn_next_step;
      MaterialButton tdsBtnNextStep = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnNextStep == null) {
        break missingId;
      }

      id = R.id.tds_cardview_image;
      MaterialCardView tdsCardviewImage = ViewBindings.findChildViewById(rootView, id);
      if (tdsCardviewImage == null) {
        break missingId;
      }

      id = R.id.tds_group_default;
      Group tdsGroupDefault = ViewBindings.findChildViewById(rootView, id);
      if (tdsGroupDefault == null) {
        break missingId;
      }

      id = R.id.tds_group_multi_broadcast_show;
      Group tdsGroupMultiBroadcastShow = ViewBindings.findChildViewById(rootView, id);
      if (tdsGroupMultiBroadcastShow == null) {
        break missingId;
      }

      id = R.id.tds_message_carousel_view;
      // The generic lookup infers MessageCarouselView from the variable type, so a view with this
      // id but a different class fails here with ClassCastException instead of returning null.
      MessageCarouselView tdsMessageCarouselView = ViewBindings.findChildViewById(rootView, id);
      if (tdsMessageCarouselView == null) {
        break missingId;
      }

      id = R.id.tds_scroll_view;
      NestedScrollView tdsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (tdsScrollView == null) {
        break missingId;
      }

      id = R.id.tds_step_progress_view;
      StepProgressView tdsStepProgressView = ViewBindings.findChildViewById(rootView, id);
      if (tdsStepProgressView == null) {
        break missingId;
      }

      // Argument order must match the constructor; the two Group parameters share a type, so
      // swapping them would still compile.
      return new TdsFragmentCarouselMessageEditorCardGroupBinding((ConstraintLayout) rootView, tdsBtnNextStep, tdsCardviewImage, tdsGroupDefault, tdsGroupMultiBroadcastShow, tdsMessageCarouselView, tdsScrollView, tdsStepProgressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
