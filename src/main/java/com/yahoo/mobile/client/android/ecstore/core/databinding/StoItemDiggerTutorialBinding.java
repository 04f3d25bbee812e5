/*
 * Binds sto_item_digger_tutorial to typed fields. Its FrameLayout root has a CardView, an
 * ImageButton and an ECSuperImageView beneath it. inflate creates the layout and delegates to
 * bind. bind resolves the three children in order and returns only when all exist; otherwise a
 * NullPointerException names the first missing id.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemDiggerTutorialBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnCloseTopicTutorial;

  @NonNull
  public final ECSuperImageView topicTutorialImage;

  /**
   * The card is a child found by id, separate from the FrameLayout root returned by getRoot.
   */
  @NonNull
  public final CardView tutorialCard;

  private StoItemDiggerTutorialBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnCloseTopicTutorial, @NonNull ECSuperImageView topicTutorialImage,
      @NonNull CardView tutorialCard) {
    this.rootView = rootView;
    this.btnCloseTopicTutorial = btnCloseTopicTutorial;
    this.topicTutorialImage = topicTutorialImage;
    this.tutorialCard = tutorialCard;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDiggerTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false yield a detached root that the caller must add to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDiggerTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that attaching is controlled by attachToParent below. A true
    // flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.sto_item_digger_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemDiggerTutorialBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Order matters for errors: a layout missing both the button and the image reports
      // btn_close_topic_tutorial.
      id = R.id.btn_close_topic_tutorial;
      ImageButton btnCloseTopicTutorial = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseTopicTutorial == null) {
        break missingId;
      }

      id = R.id.topic_tutorial_image;
      ECSuperImageView topicTutorialImage = ViewBindings.findChildViewById(rootView, id);
      if (topicTutorialImage == null) {
        break missingId;
      }

      id = R.id.tutorial_card;
      CardView tutorialCard = ViewBindings.findChildViewById(rootView, id);
      if (tutorialCard == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new StoItemDiggerTutorialBinding((FrameLayout) rootView, btnCloseTopicTutorial,
          topicTutorialImage, tutorialCard);
    }
    // getResourceName turns the saved id into its "package:type/entry" name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
